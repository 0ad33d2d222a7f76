/*
 * Classifies models by a string type code and offers checks and ORM filters built on it.
 * getBizModelType turns a code from the front end into a constant, the instance predicates test
 * membership in the multidimensional and relational groups, and the two static builders produce
 * QFilter conditions on the type field combined with the isextmulti flag.
 */
package kd.epm.epbs.common.enums.model;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

/**
 * 业务模型
 */
public enum BizModelTypeEnum {

	//业务模型
	DOMAIN("0", new MultiLangEnumBridge("业务模型", "BizModelTypeEnum_4","epm-epbs-common")),
	//多维模型
	MUITL("1", new MultiLangEnumBridge("多维模型", "BizModelTypeEnum_1","epm-epbs-common")),
	//关系模型
	RELATION("2", new MultiLangEnumBridge("关系模型", "BizModelTypeEnum_2","epm-epbs-common")),
	/**
	 * 指标
	 */
	INDICATOR("3", new MultiLangEnumBridge("指标", "BizModelTypeEnum_3","epm-epbs-common")),
	;

	private final String value;

	private final MultiLangEnumBridge name;

	public String getValue() {
		return value;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}

	BizModelTypeEnum(String value, MultiLangEnumBridge name) {
		this.value = value;
		this.name = name;
	}
	//根据前端传参得到相应的枚举类
	public static BizModelTypeEnum getBizModelType(String value) {
		for (BizModelTypeEnum bizModelTypeEnum : values()) {
			if (bizModelTypeEnum.getValue().equals(value)) {
				return bizModelTypeEnum;
			}
		}
		return MUITL;
	}
    /**
     * Only the multidimensional and relational constants count here; DOMAIN and INDICATOR return
     * false.
     */
    public boolean isBizModel(){
		return this == RELATION || this == MUITL;
	}
	//判断是否是多维模型
	public boolean isMuitlModel() {
		return this == MUITL;
	}

	public boolean isRelationModel() {
		return this == RELATION;
	}

	//判断模型类型对应的枚举是否和当前枚举类对应
	public static boolean isMuitlModel(String type) {
		return MUITL.getValue().equals(type);
	}

	/**
	 * Although this is an instance method, its result ignores the receiver and depends only on
	 * whether type equals "2".
	 */
	public boolean isRelationModel(String type) {
		return RELATION.getValue().equals(type);
	}

	/**
	 * Builds the condition type = "1" AND isextmulti = false, selecting multidimensional models
	 * whose isextmulti flag is not set.
	 */
	public static QFilter getMultiAndNotExtModelQf(){
		return new QFilter("type",QCP.equals, BizModelTypeEnum.MUITL.getValue())
				.and("isextmulti", QCP.equals,false);
	}

	/**
	 * Builds the condition type = "2" OR isextmulti = true, so a record matches if it is
	 * relational or has the isextmulti flag set, whatever its type.
	 */
	public static QFilter  getRelationModelOrExtMultiModelQf() {
		return new QFilter("type",QCP.equals, BizModelTypeEnum.RELATION.getValue())
				.or("isextmulti",QCP.equals,true);
	}
}
