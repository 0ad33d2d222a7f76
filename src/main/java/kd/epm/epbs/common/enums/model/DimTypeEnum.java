/*
 * Defines the dimension types of a model, each with a short alias, a string code from "1" to "14",
 * a multilingual label and two flags. getDimType resolves a stored code and rejects an unknown one
 * with a business exception, while the other helpers expose the flags, list the types hidden by
 * default when adjusting data, and test whether a type carries a data type.
 */
package kd.epm.epbs.common.enums.model;

import java.util.Arrays;
import java.util.List;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum DimTypeEnum {
	/**
	 * Arguments are shortNumber, value, name, hasCustomProperty and isConsolidation; for example
	 * Account is alias "A", code "8", custom property true and consolidation-only false.
	 */
	Entity("E", "1", new MultiLangEnumBridge("主体", "DimTypeEnum_2", "epm-epbs-common"), true, false),
	Period("P", "2", new MultiLangEnumBridge("期间", "DimTypeEnum_3", "epm-epbs-common"), false, false),
	Version("V", "3", new MultiLangEnumBridge("版本", "DimTypeEnum_4", "epm-epbs-common"), false, false),
	Currency("C", "4", new MultiLangEnumBridge("币种", "DimTypeEnum_5", "epm-epbs-common"), false, false),
	AuditTrail("AT", "5", new MultiLangEnumBridge("线索", "DimTypeEnum_6", "epm-epbs-common"), false, false),
	Process("BP", "6", new MultiLangEnumBridge("过程", "DimTypeEnum_7", "epm-epbs-common"), false, true),
	Scenario("S", "7", new MultiLangEnumBridge("情景", "DimTypeEnum_8", "epm-epbs-common"), false, false),
	Account("A", "8", new MultiLangEnumBridge("科目", "DimTypeEnum_9", "epm-epbs-common"), true, false),
	Custom("CU", "9", new MultiLangEnumBridge("自定义", "DimTypeEnum_10", "epm-epbs-common"), true, false),
	Year("FY", "10", new MultiLangEnumBridge("财年","DimTypeEnum_11","epm-epbs-common"),false,false),
	InternalCompany("IC", "11", new MultiLangEnumBridge("往来主体", "DimTypeEnum_12", "epm-epbs-common"), true, false),
	EntityList("EL","12",new MultiLangEnumBridge("主体清单","DimTypeEnum_15", "epm-epbs-common"),true,false),
	Route("R", "13", new MultiLangEnumBridge("主体路径","DimTypeEnum_14", "epm-epbs-common"),false,true),
	From("F", "14", new MultiLangEnumBridge("来源主体","DimTypeEnum_13", "epm-epbs-common"),false,true);

	private final String value;
	private final boolean hasCustomProperty;//是否有自定义属性
	private final MultiLangEnumBridge name;//显示名称
	private final String shortNumber;//更短的别名
	private final boolean isConsolidation;//该维度是否仅支持合并操作

	DimTypeEnum(String shortNumber, String value, MultiLangEnumBridge name, boolean hasCustomProperty,boolean isConsolidation) {
		this.shortNumber = shortNumber;
		this.value = value;
		this.name = name;
		this.hasCustomProperty = hasCustomProperty;
		this.isConsolidation = isConsolidation;
	}

	public String getValue() {
		return value;
	}

	public boolean isHasCustomProperty() {
		return hasCustomProperty;
	}

	/**
	 * Unlike most lookups in this package, a null or unmatched code throws KDBizException with a
	 * localized message instead of returning a default.
	 */
	public static DimTypeEnum getDimType(String value) {
		for (DimTypeEnum dimTypeEnum : values()) {
			if (dimTypeEnum.getValue().equals(value)) {
				return dimTypeEnum;
			}
		}
		throw new KDBizException(ResManager.loadKDString("维度类型不正确。", "DimTypeEnum_1", "epm-epbs-common", new Object[0]));
	}
	
	//获取调整数据时，要默认隐藏的维度类型
	public static List<DimTypeEnum> getAdjustDefaultHideDimType() {
		// Fetches the list through ThreadCache under a fixed key, with the supplier building an
		// Arrays.asList of From and Route; that list is fixed-size, so callers must not add or
		// remove entries.
		return ThreadCache.get("getAdjustDefaultHideDimType", () -> {
			return Arrays.asList(From, Route);
		});

	}
	/**
	 * True only for codes "8" (Account) and "9" (Custom); null gives false because equals is
	 * called on the constant's code.
	 */
	public static boolean hasDataType(String value) {
		return Account.getValue().equals(value) || Custom.getValue().equals(value);
	}

	public boolean hasDataType() {
		return Account == this || Custom == this;
	}

	public MultiLangEnumBridge getName() {
		return name;
	}

	public String getShortNumber() {
		return shortNumber;
	}

	/**
	 * True for Process, Route and From, which the field comment marks as dimensions that only
	 * support consolidation.
	 */
	public boolean isConsolidation() {
		return isConsolidation;
	}
}
