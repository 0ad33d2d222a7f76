/*
 * Lists the system default dimensions, each with a multilingual name, the number it is expected to
 * carry in a model, and its dimension type. getDefaultDimIds uses that number and type to find the
 * ids of the matching default dimensions in a cached model.
 */
package kd.epm.epbs.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * 系统默认维度
 */
public enum DefaultDimensionEnum {

    Entity(new MultiLangEnumBridge( "组织", "DefaultDimensionEnum_1","epm-epbs-common"), "Entity", DimTypeEnum.Entity),
    Account(new MultiLangEnumBridge( "科目", "DefaultDimensionEnum_3","epm-epbs-common"), "Account", DimTypeEnum.Account),
    Year(new MultiLangEnumBridge( "财年","DefaultDimensionEnum_4", "epm-epbs-common"), "Year", DimTypeEnum.Year),
    Period(new MultiLangEnumBridge( "期间","DefaultDimensionEnum_5", "epm-epbs-common"), "Period", DimTypeEnum.Period),
    Scenario(new MultiLangEnumBridge( "情景","DefaultDimensionEnum_6", "epm-epbs-common"), "Scenario", DimTypeEnum.Scenario),
    Process(new MultiLangEnumBridge( "过程", "DefaultDimensionEnum_9","epm-epbs-common"), "Process", DimTypeEnum.Process),
    Route(new MultiLangEnumBridge( "主体路径", "DefaultDimensionEnum_7","epm-epbs-common"), "Route", DimTypeEnum.Route),
    Currency(new MultiLangEnumBridge( "币种","DefaultDimensionEnum_10", "epm-epbs-common"), "Currency", DimTypeEnum.Currency),
    ;

    private final MultiLangEnumBridge name;
    private final String number;
    private final DimTypeEnum dimTypeEnum;

    DefaultDimensionEnum(MultiLangEnumBridge name, String number, DimTypeEnum dimTypeEnum) {
        this.name = name;
        this.number = number;
        this.dimTypeEnum = dimTypeEnum;
    }

    /**
     * For each requested type, fetches the model's dimensions of that type from the cache and, for
     * each default constant of the same type, adds the id of the first dimension whose number
     * equals the constant's number. With [Entity, Year] and a model holding dimensions numbered
     * "Entity" and "Year", the result is their two ids in that order. A type with no default
     * constant, or a model without a matching number, adds nothing, so the list can be shorter
     * than the input; a type listed twice adds its id twice.
     */
    public static List<Long> getDefaultDimIds(EpbsModelCache modelCache, List<DimTypeEnum> dimTypeEnums){
        List<Long> dimIds = new ArrayList<>(10);
        for(DimTypeEnum dimTypeEnum:dimTypeEnums){
            List<DimensionBean> dimensionBeans = modelCache.getDimensionsByDimType(dimTypeEnum);
            for(DefaultDimensionEnum defaultDimensionEnum:values()){
                if(defaultDimensionEnum.getDimTypeEnum()==dimTypeEnum){
                    for(DimensionBean dimensionBean:dimensionBeans){
                        // The match is case-sensitive, and break keeps only the first dimension
                        // with that number.
                        if(dimensionBean.getNumber().equals(defaultDimensionEnum.getNumber())){
                            dimIds.add(dimensionBean.getId());
                            break;
                        }
                    }
                }
            }
        }
        return dimIds;
    }

    /**
     * Loads the label in the current language on each call.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getNumber() {
        return number;
    }

    public DimTypeEnum getDimTypeEnum() {
        return dimTypeEnum;
    }
}
