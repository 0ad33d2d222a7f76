/*
 * Lists eight preset catalog entries, each with its own number and a long number. The long number
 * is the slash-joined path from "INDUSTRY" through each ancestor's number down to the entry's own
 * number, so every long number ends with the entry's number. For example, EPM_BUSINESS sits under
 * EPM_THEME's number, and EPM_DIM sits under COMMON.
 */
package kd.epm.epbs.common.enums.epdm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 模型预制编码
 *
 */
public enum CataLogPresetEnum {
    /**
     * 根
     */
    EPM_ROOT("EPM_759F7B55","INDUSTRY/EPM_759F7B55"),
    /**
     * 外部源数据模型
     */
    SOURCE("EPM_3A24B13B","INDUSTRY/EPM_759F7B55/EPM_3A24B13B"),
    /**
     * 外部目标数据模型
     */
    TARGET("EPM_656BE9A9","INDUSTRY/EPM_759F7B55/EPM_656BE9A9"),
    /**
     * 通用源数据模型
     */
    COMMON("EPM_ACB96881","INDUSTRY/EPM_759F7B55/EPM_ACB96881"),
    /**
     * 维度
     */
    EPM_DIM("EPM_3B330926","INDUSTRY/EPM_759F7B55/EPM_ACB96881/EPM_3B330926"),
    /**
     * 业务主题
     */
    EPM_BUSINESS("EPM_FD318130","INDUSTRY/EPM_759F7B55/EPM_B3F1E4D0/EPM_FD318130"),
    /**
     * 全局编码
     */
    EPM_THEME("EPM_B3F1E4D0","INDUSTRY/EPM_759F7B55/EPM_B3F1E4D0"),
    /**
     * 融合视图
     */
    EPM_UNION("EPM_859E6802","INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_859E6802"),

    ;

    private String number;

    /**
     * A slash-separated path whose last segment always equals number; parent entries can be read
     * from the earlier segments.
     */
    private String longNumber;

    CataLogPresetEnum(String number,String longNumber){
        this.number = number;
        this.longNumber = longNumber;
    }

    /**
     * Returns the short numbers in declaration order, starting with EPM_ROOT's, as a new list
     * built on each call.
     */
    public static List<String> allNumbers(){
        return Arrays.stream(values()).map(o->o.number).collect(Collectors.toList());
    }

    public String getNumber() {
        return number;
    }

    public String getLongNumber() {
        return longNumber;
    }
}
