/*
 * Holds one property value as a plain bean: its own id, name and number, the owning property's id
 * and number, a scope, a sort sequence and a filter condition.
 */
package kd.epm.epbs.common.model;

public class PropertyValueEntry implements IBaseEntry {
	
	private static final long serialVersionUID = -4132533060778335717L;
	
	private Long id;
	private String name;
	private String number;
	private Long propId;
	private String propNum;
	private int scope;
	private int dseq;
	private String filterCondition;
	
	public PropertyValueEntry() {
		
	}
	
	/**
	 * Sets every field but dseq, which stays 0 in all constructors.
	 */
	public PropertyValueEntry(Long id, String name, String number, Long propId, String propNum, String filterCondition, int scope) {
		this.id=id;
		this.name=name;
		this.number=number;
		this.propId=propId;
		this.propNum=propNum;
		this.filterCondition=filterCondition;
		this.scope=scope;
	}
	
	/**
	 * Leaves propId and filterCondition null.
	 */
	public PropertyValueEntry(Long id, String name, String number, String propNum, int scope) {
		this.id=id;
		this.name=name;
		this.number=number;
		this.propNum=propNum;
		this.scope=scope;
	}
	
	/**
	 * Leaves propId, propNum and filterCondition null.
	 */
	public PropertyValueEntry(Long id, String name, String number, int scope) {
		this.id=id;
		this.name=name;
		this.number=number;
		this.scope=scope;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id=id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name=name;
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public void setNumber(String number) {
		this.number=number;
	}

	/**
	 * 范围
	 */
	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope=scope;
	}

	/**
	 * 排序号
	 */
	public int getDseq() {
		return dseq;
	}

	public void setDseq(int dseq) {
		this.dseq=dseq;
	}

	/**
	 * 属性num
	 */
	public String getPropNum() {
		return propNum;
	}

	public void setPropNum(String propNum) {
		this.propNum=propNum;
	}

	/**
	 * 属性id
	 */
	public Long getPropId() {
		return propId;
	}

	public void setPropId(Long propId) {
		this.propId=propId;
	}

	/**
	 * 属性过滤条件
	 */
	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition=filterCondition;
	}
	

}
