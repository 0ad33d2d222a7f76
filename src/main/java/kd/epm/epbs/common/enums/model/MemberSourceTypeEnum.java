/*
 * Records where a member came from, with string codes "0" to "4" for manual add, system import,
 * file import, preset and API add.
 */
package kd.epm.epbs.common.enums.model;

public enum MemberSourceTypeEnum {
    ADDNEW("0"),SYSIMPORT("1"),FILEIMPORT("2"),PRESET("3"),API_ADD("4");

    private String value;

    MemberSourceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null for a null or unmatched code, so callers must check the result before use.
     */
    public static MemberSourceTypeEnum getMemberSourceType(String value) {
        for (MemberSourceTypeEnum memberSourceTypeEnum : values()) {
            if (memberSourceTypeEnum.getValue().equals(value)) {
                return memberSourceTypeEnum;
            }
        }
        return null;
    }
}
