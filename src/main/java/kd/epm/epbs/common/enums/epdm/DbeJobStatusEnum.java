/*
 * Lists three job states coded "6", "7" and "8", each with a multi-language label. The static
 * lookups resolve a code to its constant, to an existence check or to its label text, and each
 * scans the constants in declaration order.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum DbeJobStatusEnum {

    Running("6", new MultiLangEnumBridge("运行中", "DbeJobStatusEnum_1", "epm-epml-common")),
    Error("7", new MultiLangEnumBridge("异常", "DbeJobStatusEnum_2", "epm-epml-common")),
    COMPLETE("8", new MultiLangEnumBridge("已完成", "DbeJobStatusEnum_3", "epm-epml-common"));


    private final String number;

    private final MultiLangEnumBridge name;

    DbeJobStatusEnum(String number, MultiLangEnumBridge name) {
        this.number = number;
        this.name = name;
    }

    public static DbeJobStatusEnum getByNumber(String number) {
        // The null guard returns null at once; an unmatched code also returns null.
        if (null == number) return null;
        for (DbeJobStatusEnum s : DbeJobStatusEnum.values()) {
            if (s.getNumber().equals(number)) {
                return s;
            }
        }
        return null;
    }

    public static boolean numberExists(String number) {
        if (null == number) return false;
        for (DbeJobStatusEnum s : DbeJobStatusEnum.values()) {
            if (s.getNumber().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the literal "unknown" instead of null when no code matches, including for a null
     * argument, because equals(null) is false for every code.
     */
    public static String getName(String number) {
        for (DbeJobStatusEnum status : values()) {
            if (status.getNumber().equals(number)) {
                return status.getName();
            }
        }
        return "unknown";
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        // Label text comes from loadKDString here, not from getDescription.
        return name.loadKDString();
    }
}
