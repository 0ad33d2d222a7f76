/*
 * Turns a comparison option code from a condition picker into a filter snippet: getBy resolves the
 * code, and s joins a field name with that option's pattern.
 */
package kd.epm.epbs.common.enums.rules;

public enum ComboIEnum {
    /**
     * <select name="condition__" style="width:94px"><option value="0">等于</option><option value="1">包含
     * </option><option value="2">模糊</option><option value="3">大于</option><option value="4">小于</option>
     *
     */
    eq("0", "=%s"),
    contains("1", " IN(%s)"),
    like("2", " LIKE '%$s%'"),
    gt("3", ">%s"),
    lt("4", "<%s"),;
    private final String code;
    private final String number;

    /**
     * Unknown or null codes fall back to eq, so this never returns null.
     */
    public static ComboIEnum getBy(String code) {
        for (ComboIEnum v : ComboIEnum.values()) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return eq;
    }
    public String s(String key, String value){
        // The LIKE case builds its text directly, e.g. name and abc give name LIKE '%abc%'.
        if("2".equals(getCode())){
            return key +" LIKE '%"+ value +"%'";
        }else {
            // Key and pattern are joined before formatting, so gt with amount and 5 gives
            // amount>5.
            return String.format(key +getNumber(), value);
        }
    }

    ComboIEnum(String code, String number) {
        this.code = code;
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }
}
