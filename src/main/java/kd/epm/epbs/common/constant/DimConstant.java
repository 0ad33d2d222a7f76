/*
 * Holds dimension keys: the default NULL member string, the measure field key and two metric
 * dimension names.
 */
package kd.epm.epbs.common.constant;

import kd.epm.epbs.common.enums.model.FacTabFieldDefEnum;

/**
 * dim常量
 */
public class DimConstant {

    public static final String DIM_DEFAULT_NULL = "NULL";

    /**
     * Set from the enum when the class loads, so unlike the literal constants it is not inlined
     * into callers at compile time.
     */
    public static final String MEASURE_KEY = FacTabFieldDefEnum.FIELD_MONEY.getField();

    public static final String DIM_METRIC = "Metric";
    public static final String MDDX_DIM_METRIC = "Measures";
}
