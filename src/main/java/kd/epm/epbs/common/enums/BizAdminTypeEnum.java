/*
 * Two admin kinds, each with a string value and a form id equal to its lower-cased name. Lookup by
 * value defaults to EPBS_MODEL, while lookup by form id throws on a miss.
 */
package kd.epm.epbs.common.enums;

import java.util.Locale;

import kd.bos.exception.KDBizException;

public enum BizAdminTypeEnum {
    EPBS_MODEL("0"),
    EPBS_APPTYPE("1");

    private String value;

    BizAdminTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * For example, EPBS_APPTYPE gives "epbs_apptype". getByFormId reverses this by upper-casing.
     */
    public String getFormId() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * A null or unknown value returns EPBS_MODEL.
     */
    public static BizAdminTypeEnum getByType(String type) {
        for (BizAdminTypeEnum bizAdminTypeEnum : BizAdminTypeEnum.values()) {
            if (bizAdminTypeEnum.getValue().equals(type)) {
                return bizAdminTypeEnum;
            }
        }
        return EPBS_MODEL;
    }

    /**
     * Upper-cases the form id first, so any letter case matches, such as "Epbs_Model". A null form
     * id throws NullPointerException, and an unknown one throws KDBizException.
     */
    public static BizAdminTypeEnum getByFormId(String formId) {
        String name = formId.toUpperCase(Locale.ROOT);
        for (BizAdminTypeEnum bizAdminTypeEnum : BizAdminTypeEnum.values()) {
            if (bizAdminTypeEnum.name().equals(name)) {
                return bizAdminTypeEnum;
            }
        }
        throw new KDBizException("not support for " + formId);
    }

}
