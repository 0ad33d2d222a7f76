/*
 * Keeps every setting as an entry of one fastjson JSONObject, so the whole bean travels as a JSON
 * string: toString writes it and of reads it back. Each getter reads its key from that object. The
 * boolean getters give false for an absent key, except isVerifyPerm, which gives true. The select
 * range map is flattened into an "id:value,id:value" string on set and parsed back into a new
 * HashMap on get.
 */
package kd.epm.epbs.common.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import kd.epm.epbs.common.util.StringUtils;

public class DimMemF7Bean {

    /**
     * The only store for all properties; of replaces it with the parsed object.
     */
    private JSONObject jsonObject = new JSONObject();

    public Long getModelId() {
        return jsonObject.getLong("modelId");
    }

    public void setModelId(Long modelId) {
        jsonObject.put("modelId", modelId);
    }

    public Long getBizModelId() {
        return jsonObject.getLong("bizModelId");
    }

    public void setBizModelId(Long bizModelId) {
        jsonObject.put("bizModelId", bizModelId);
    }

    public String getDimNumber() {
        return jsonObject.getString("dimNumber");
    }

    public void setDimNumber(String dimNumber) {
        jsonObject.put("dimNumber", dimNumber);
    }

    public void setViewId(Long viewId) {
        jsonObject.put("viewId", viewId);
    }

    public Long getViewId() {
        return jsonObject.getLong("viewId");
    }

    public void setViewNumber(String viewNumber) {
        jsonObject.put("viewNumber", viewNumber);
    }

    public String getViewNumber() {
        return jsonObject.getString("viewNumber");
    }

    public boolean isShowCustomProperty() {
        return jsonObject.getBooleanValue("showCustomProperty");
    }

    public void setShowCustomProperty(boolean showCustomProperty) {
        jsonObject.put("showCustomProperty", showCustomProperty);
    }

    public void setShowView(boolean showView) {
        jsonObject.put("showView", showView);
    }

    public boolean isShowView() {
        return jsonObject.getBooleanValue("showView");
    }

    public boolean isEnableView() {
        return jsonObject.getBooleanValue("enableView");
    }

    public void setEnableView(boolean enableView) {
        jsonObject.put("enableView", enableView);
    }

    public void setMultiSelect(boolean multiSelect) {
        jsonObject.put("multiSelect", multiSelect);
    }

    public boolean isMultiSelect() {
        return jsonObject.getBooleanValue("multiSelect");
    }

    public void setSelectRange(Map<Long, Integer> selectRange) {
        // For example {5=2, 7=1} is stored as "5:2,7:1" in the map's iteration order; an empty map
        // stores an empty string.
        StringJoiner stringJoiner = new StringJoiner(",");
        selectRange.forEach((k,v) -> stringJoiner.add(k+":"+v));
        jsonObject.put("selectRange", stringJoiner.toString());
    }

    public Map<Long, Integer> getSelectRange(){
        String selectRangestr = jsonObject.getString("selectRange");
        Map<Long, Integer> selectRange = new HashMap<>(16);
        // An absent or empty entry gives an empty map; otherwise each comma piece is split at the
        // colon, so "5:2" puts 5 -> 2.
        if(StringUtils.isNotEmpty(selectRangestr)){
            String[] split = selectRangestr.split(",");
            for (String s : split) {
                String[] pair = s.split(":");
                selectRange.put(Long.parseLong(pair[0]), Integer.parseInt(pair[1]));
            }
        }
        return selectRange;
    }

    /**
     * Returns the live backing object, so changes made to it show through every getter and in
     * toString.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return jsonObject.toJSONString();
    }

    /**
     * Keys missing from the JSON read as null for the Long and String getters and as false for
     * most boolean getters.
     */
    public static DimMemF7Bean of(String json){
        DimMemF7Bean dimMemF7Bean = new DimMemF7Bean();
        dimMemF7Bean.jsonObject = JSONObject.parseObject(json);
        return dimMemF7Bean;
    }

    public void setIsVerifyPerm(boolean verifyPerm) {
        jsonObject.put("isVerifyPerm", verifyPerm);
    }

    public boolean isVerifyPerm(){
        Boolean isVerifyPerm = jsonObject.getBoolean("isVerifyPerm");
        // Only an explicit false turns verification off; a missing key means verify.
        return isVerifyPerm == null ? true : isVerifyPerm;
    }

}
