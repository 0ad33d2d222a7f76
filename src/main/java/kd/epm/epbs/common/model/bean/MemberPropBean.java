/*
 * Holds one custom property value attached to a member, together with the property definition and
 * the owning member id. The value can be any object. When it implements IPropValue, the three
 * string getters read its number, id or name; otherwise each uses toString, and a null value gives
 * null.
 */
package kd.epm.epbs.common.model.bean;

public class MemberPropBean {

	private long id;// 自定义属性id

	// 自定义属性值
	private Object propValue;
	private long memberId;// 所属成员id
	private PropBean propBean;

	public long getId() {
		return id;
	}

	protected void setId(long id) {
		this.id = id;
	}

	public Object getPropValue() {
		return propValue;
	}

	public String getPropValueNumber() {
		if (propValue instanceof IPropValue) {
			return String.valueOf(((IPropValue) propValue).getNumber());
		}
		if (propValue != null) {
			return propValue.toString();
		}
		return null;
	}

	/**
	 * For an IPropValue this returns the id as text, not the number.
	 */
	public String getPropValueString() {
		if (propValue instanceof IPropValue) {
			return String.valueOf(((IPropValue) propValue).getId());
		}
		return propValue != null ? propValue.toString() : null;
	}

	public String getShowPropValueName() {
		if (propValue instanceof IPropValue) {
			return ((IPropValue) propValue).getNameString();
		}
		return propValue != null ? propValue.toString() : null;
	}

	protected void setPropValue(Object propValue) {
		this.propValue = propValue;
	}

	public long getMemberId() {
		return memberId;
	}

	protected void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public PropBean getPropBean() {
		return propBean;
	}

	public void setPropBean(PropBean propBean) {
		this.propBean = propBean;
	}

}
