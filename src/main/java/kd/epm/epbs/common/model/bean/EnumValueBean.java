/*
 * Represents one value of an enumeration item and its place in the value tree: level, sequence,
 * long number, parent id and parent number. It also holds direct references to its parent bean and
 * its child beans. EnumFactory fills the fields through the protected setters and then sets parent
 * and children during its linking pass. setLevel is the only public setter.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;

public class EnumValueBean extends BaseBean implements IPropValue {
	private EnumManDataTypeEnum dataType;
	/**
	 * EnumFactory sets this to 0 for a top-level value, together with an empty parent number.
	 */
	private Long parentId;
	private Long modelId;
	private Long enumItemId;
	private Integer level;
	private Long seq;
	private Boolean isLeaf;
	private Boolean enable;
	private String longNumber;
	private String parentNumber;
	/**
	 * Stays null for a root or for any value whose parent id is not among the loaded values.
	 */
	private EnumValueBean parent;
	/**
	 * Starts empty and grows only through addChildren, so a value with no children keeps an empty
	 * list, never null. The getter returns this same list.
	 */
	private List<EnumValueBean> children = new ArrayList<>(16);

	public EnumValueBean() {
	}

	public EnumManDataTypeEnum getDataType() {
		return this.dataType;
	}

	protected void setDataType(EnumManDataTypeEnum dataType) {
		this.dataType = dataType;
	}

	public Long getParentId() {
		return this.parentId;
	}

	protected void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getModelId() {
		return this.modelId;
	}

	protected void setModelId(Long modelId) {
		this.modelId = modelId;
	}

	public Long getEnumItemId() {
		return this.enumItemId;
	}

	protected void setEnumItemId(Long enumItemId) {
		this.enumItemId = enumItemId;
	}

	public Integer getLevel() {
		return this.level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Long getSeq() {
		return this.seq;
	}

	protected void setSeq(Long seq) {
		this.seq = seq;
	}

	public Boolean getLeaf() {
		return this.isLeaf;
	}

	protected void setLeaf(Boolean leaf) {
		this.isLeaf = leaf;
	}

	public Boolean getEnable() {
		return this.enable;
	}

	protected void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public String getLongNumber() {
		return this.longNumber;
	}

	protected void setLongNumber(String longNumber) {
		this.longNumber = longNumber;
	}

	public String getParentNumber() {
		return this.parentNumber;
	}

	protected void setParentNumber(String parentNumber) {
		this.parentNumber = parentNumber;
	}

	public EnumValueBean getParent() {
		return parent;
	}

	protected void setParent(EnumValueBean parent) {
		this.parent = parent;
	}

	public List<EnumValueBean> getChildren() {
		return children;
	}

	protected void setChildren(List<EnumValueBean> children) {
		this.children = children;
	}

	protected void addChildren(EnumValueBean bean) {
		this.children.add(bean);
	}
}
