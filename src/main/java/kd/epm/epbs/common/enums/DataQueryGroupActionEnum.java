/*
 * Lists the aggregate actions for grouped queries and parses them case-insensitively from names.
 * isNeedNumberType tells whether an action needs a numeric column.
 */
package kd.epm.epbs.common.enums;

/**
 * 分组动作
 */
public enum DataQueryGroupActionEnum {

    /** 计数 */
    COUNT,
    /** 求和 */
    SUM,
    /** 平均值 */
    AVG,
    /** 最大值 */
    MAX,
    /** 最小值 */
    MIN;

    public static DataQueryGroupActionEnum get(String name){
        for(DataQueryGroupActionEnum g:values()){
            if(g.name().equalsIgnoreCase(name)){
                return g;
            }
        }
        return null;
    }

    public static boolean isNeedNumberType(String name){
        // get returns null for unknown or null names, so those give false; among the known actions
        // only COUNT gives false.
        DataQueryGroupActionEnum actionEnum = DataQueryGroupActionEnum.get(name);
        if( actionEnum == DataQueryGroupActionEnum.SUM
                || actionEnum == DataQueryGroupActionEnum.AVG
                || actionEnum == DataQueryGroupActionEnum.MAX
                || actionEnum == DataQueryGroupActionEnum.MIN ){
            return true;
        }else {
            return false;
        }
    }
}
