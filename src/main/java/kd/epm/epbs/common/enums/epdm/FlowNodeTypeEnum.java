/*
 * Lists the flow node kinds and turns a type string into one of them, ignoring case.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.bos.exception.KDBizException;

/**
 * Name：流程节点类型
 *
 */
public enum FlowNodeTypeEnum{
	CUSTOM, FIELDSELECT, FILTER, JOIN;

	/**
	 * "join" gives JOIN; null or unknown text throws KDBizException instead of returning a
	 * default.
	 */
	public static FlowNodeTypeEnum getBy(String type) {
		for (FlowNodeTypeEnum f : FlowNodeTypeEnum.values()) {
			if (f.name().equalsIgnoreCase(type)) {
				return f;
			}
		}
		throw new KDBizException("UnKnown FlowNodeType Error.");
	}
}
