/*
 * Lists a fixed set of table columns, each with its code, database type, length, label, flags,
 * category and localized description. getMatchingCodes filters caller-supplied names against the
 * column codes, getAllFields gives the set of lowercased codes, and toMap turns one column into a
 * string-keyed map. Descriptions are resolved through their MultiLangEnumBridge on each call, so
 * the text follows the current language rather than being fixed when the enum loads.
 */
package kd.epm.epbs.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public enum ErTableColEnum {
    /**
     * ID is the only constant whose primary flag is true and the only one with category "Other";
     * no constant sets required, so toMap gives isprimary "Y" only here and required "N" for every
     * column.
     */
    ID("fid", DbFieldDateTypeEnum.LONG, 11, "1", false, true, "Other", new MultiLangEnumBridge("主键", "ErTableColEnum_1", "epm-epbs-common")),
    CREATOR("fcreatorid", DbFieldDateTypeEnum.LONG, 0, "1", false, false, "IT", new MultiLangEnumBridge("创建人", "ErTableColEnum_2", "epm-epbs-common")),
    CREATETIME("fcreatetime", DbFieldDateTypeEnum.DATETIME, 0, "1", false, false, "IT", new MultiLangEnumBridge("创建时间", "ErTableColEnum_3", "epm-epbs-common")),
    MODIFIER("fmodifierid", DbFieldDateTypeEnum.LONG, 0, "1", false, false, "IT", new MultiLangEnumBridge("修改人", "ErTableColEnum_4", "epm-epbs-common")),
    MODIFYTIME("fmodifytime", DbFieldDateTypeEnum.DATETIME, 0, "1", false, false, "IT", new MultiLangEnumBridge("修改时间", "ErTableColEnum_5", "epm-epbs-common")),
    SOURCETYPE("fsourcetype", DbFieldDateTypeEnum.VARCHAR, 0, "1", false, false, "IT", new MultiLangEnumBridge("来源类型", "ErTableColEnum_6", "epm-epbs-common")),
    SOURCESYSTEM("fsourcesystem", DbFieldDateTypeEnum.VARCHAR, 0, "1", false, false, "IT", new MultiLangEnumBridge("来源系统", "ErTableColEnum_7", "epm-epbs-common")),
    COLLECTTASK("fcollecttask", DbFieldDateTypeEnum.VARCHAR, 0, "1", false, false, "IT", new MultiLangEnumBridge("采集任务标识", "ErTableColEnum_8", "epm-epbs-common")),
    BATCHNO("fbatchno", DbFieldDateTypeEnum.VARCHAR, 0, "1", false, false, "IT", new MultiLangEnumBridge("批次号", "ErTableColEnum_9", "epm-epbs-common")),
    COLLECTTIME("fcollecttime", DbFieldDateTypeEnum.DATETIME, 0, "1", false, false, "IT", new MultiLangEnumBridge("采集时间", "ErTableColEnum_10", "epm-epbs-common")),
    /**
     * A nonzero length such as 200 here goes into toMap's "datalen"; CREATOR through COLLECTTIME
     * have length 0, so that key is left out for them.
     */
    FMONEY("fmoney", DbFieldDateTypeEnum.VARCHAR, 200, "1", false, false, "IT", new MultiLangEnumBridge("度量", "ErTableColEnum_12", "epm-epbs-common")),
    FMETRIC("fmetric", DbFieldDateTypeEnum.VARCHAR, 200, "1", false, false, "IT", new MultiLangEnumBridge("度量维度", "ErTableColEnum_11", "epm-epbs-common")),
    /**
     * From here the codes are mixed case. getMatchingCodes compares against the lowercased code,
     * and getAllFields lowercases it too.
     */
    FTRANSDIRECTION("fTransDirection", DbFieldDateTypeEnum.VARCHAR, 3, "1", false, false, "IT", new MultiLangEnumBridge("事件库fTransDirection", "ErTableColEnum_14", "epm-epbs-common")),
    FBOOKEDDATE("fBookedDate", DbFieldDateTypeEnum.DATETIME, 0, "1", false, false, "IT", new MultiLangEnumBridge("事件库fBookedDate", "ErTableColEnum_15", "epm-epbs-common")),
    FRULEVERSION("fRuleVersion", DbFieldDateTypeEnum.INTEGER, 5, "1", false, false, "IT", new MultiLangEnumBridge("事件库fRuleVersion", "ErTableColEnum_16", "epm-epbs-common")),
    FCDCTASKID("fCDCTaskId", DbFieldDateTypeEnum.LONG, 11, "1", false, false, "IT", new MultiLangEnumBridge("事件库fCDCTaskId", "ErTableColEnum_17", "epm-epbs-common")),
    FDELETED_FLAG_CK("fDeleted_Flag_CK", DbFieldDateTypeEnum.BOOLEAN, 1, "1", false, false, "IT", new MultiLangEnumBridge("事件库fDeleted_Flag_CK", "ErTableColEnum_18", "epm-epbs-common")),
    /**
     * Measures reuses FMETRIC's description and resource ID ErTableColEnum_11, so both columns
     * show the same localized text while their codes differ.
     */
    Measures("fMeasures", DbFieldDateTypeEnum.VARCHAR, 200, "1", false, false, "IT", new MultiLangEnumBridge("度量维度", "ErTableColEnum_11", "epm-epbs-common")),
    ;

    private final MultiLangEnumBridge desc;

    private final String code;
    private final DbFieldDateTypeEnum dbFieldDateTypeEnum;
    private final int dataLen;
    private final String label;
    private final boolean required;
    private final boolean primary;
    private final String type;


    ErTableColEnum(String code, DbFieldDateTypeEnum dbFieldDateTypeEnum, int dataLen, String label, boolean required, boolean primary, String type, MultiLangEnumBridge desc) {
        this.desc = desc;
        this.code = code;
        this.dbFieldDateTypeEnum = dbFieldDateTypeEnum;
        this.dataLen = dataLen;
        this.label = label;
        this.required = required;
        this.primary = primary;
        this.type = type;
    }

    /**
     * Resolves the text anew on each call; toMap calls it three times, for content, showfields and
     * remark, and all three get the same string.
     */
    public String getDesc() {
        return desc.loadKDString();
    }

    public String getCode() {
        return code;
    }

    public DbFieldDateTypeEnum getDbFieldDateTypeEnum() {
        return dbFieldDateTypeEnum;
    }

    public int getDataLen() {
        return dataLen;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the given codes whose lowercased, "f"-prefixed form equals a lowercased column code, keeping
     * input order and original spelling, joined with commas. For example, "BatchNo" becomes
     * "fbatchno" and matches BATCHNO. Duplicates in the input are kept, no match gives an empty
     * string, and a null list or element throws.
     */
    public static String getMatchingCodes(List<String> codes) {
        List<String> matchingCodes = new ArrayList<>();

        for (String codeToCheck : codes) {
            for (ErTableColEnum colEnum : ErTableColEnum.values()) {
                // Only the input gets the "f" prefix, so an input that already has it fails:
                // "fmoney" becomes "ffmoney" and matches nothing, while "money" or "MONEY" becomes
                // "fmoney" and matches FMONEY.
                if (colEnum.code.toLowerCase(Locale.ENGLISH).equals("f" + codeToCheck.toLowerCase(Locale.ENGLISH))) {
                    matchingCodes.add(codeToCheck);
                    // No two codes are equal once lowercased, so at most one constant can match;
                    // breaking ends the scan and adds each input entry at most once.
                    break;
                }
            }
        }

        return String.join(",", matchingCodes);
    }
    /**
     * Lowercases with the default locale, whereas getMatchingCodes uses Locale.ENGLISH; no two
     * codes differ only by case, so the set has one entry per constant, for example
     * "fdeleted_flag_ck" for FDELETED_FLAG_CK.
     */
    public static Set<String> getAllFields() {
        return Arrays.stream(ErTableColEnum.values()).map(o -> o.getCode().toLowerCase())
                .collect(Collectors.toSet());
    }

    /**
     * Builds a new HashMap on each call, so changes to it do not reach the enum. For CREATOR the
     * map has no "datalen" key, while for FMONEY "datalen" is 200; "datatype" holds the number
     * that the column's DbFieldDateTypeEnum reports.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(16);
        map.put("field", getCode());
        map.put("content", getDesc());
        map.put("datatype", getDbFieldDateTypeEnum().getNumber());
        if (getDataLen() != 0) {
            map.put("datalen", getDataLen());
        }
        map.put("label", getLabel());
        map.put("showfields", getDesc());
        map.put("required", isRequired() ? "Y" : "N");
        map.put("isprimary", isPrimary() ? "Y" : "N");
        map.put("type", getType());
        map.put("remark", getDesc());
        return map;
    }
}
