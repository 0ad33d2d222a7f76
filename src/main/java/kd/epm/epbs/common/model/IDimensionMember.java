/*
 * Declares what a dimension member offers: it joins the base entry, view, parent-child and
 * type-transfer contracts and adds its own scope, leaf state, type and position accessors.
 */
package kd.epm.epbs.common.model;

/**
 * 维度成员接口
 */
public interface IDimensionMember extends IBaseEntry,IViewInfo,IParSonInfo,ISupportTransType {
	
	void setScope(int viewIndex);

	int getScope();

	void setLeaf(boolean isLeaf);
	
	boolean getIsLeaf();

	PropertyValueEntry getPropertyValue();

	void setPropertyValue(PropertyValueEntry pve);
	
	String getType();

	void setType(String type);

	String getLongNumber();
	
	void setLongNumber(String longNumber);
	
	Integer getOffset();

	void setOffset(Integer offset);
}
