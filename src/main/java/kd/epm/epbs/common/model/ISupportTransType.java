/*
 * Exposes a member's original type and a check of it against a given type.
 */
package kd.epm.epbs.common.model;

public interface ISupportTransType {
	String getOriginType();
	void setOriginType(String originType);
	
	/**
	 * 判断成员类型，由于成员类型带有一个中间类型如mid_datatrans_weight权重，不直接与成员类型直接比对，用本方法判断
	 * 成员类型，提高准确率。
	 */
	public boolean isOriginType(String type);
}
