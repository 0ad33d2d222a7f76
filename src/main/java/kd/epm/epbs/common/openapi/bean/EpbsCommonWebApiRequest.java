/*
 * Typed accessors over the parameter map inherited from OpenApiRequest, for a model-scoped query:
 * model, form, app number, filter, paging, ordering, count flag and field list. Each setter writes
 * one key and each getter reads it back with a cast. The numeric and boolean getters fall back to
 * defaults when their key is absent. The filter is stored as its serialized string, so the map
 * holds only plain values.
 */
package kd.epm.epbs.common.openapi.bean;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class EpbsCommonWebApiRequest extends OpenApiRequest{

    public EpbsCommonWebApiRequest(){
        this(new HashMap<>(16));
    }

    public EpbsCommonWebApiRequest(Map<String, Object> param) {
        super(param);
    }

    public void setModelId(Long modelId) {
        super.addParam("modelId", modelId);
    }

    public Long getModelId() {
        // getOrDefault uses 0L only when the key is absent; a key mapped to null returns null.
        return (Long) getCustomMap().getOrDefault("modelId", 0L);
    }

    public void setFormId(String formId) {
        super.addParam("formId", formId);
    }

    public String getFormId() {
        return (String) getCustomMap().get("formId");
    }

    public void setAppNum(String appNum) {
        super.addParam("appNum", appNum);
    }

    public String getAppNum() {
        return (String) getCustomMap().get("appNum");
    }

    public void setQFilter(QFilter qfilter) {
        // Passing null removes the key, so getQFilter returns null rather than a previous filter.
        if (qfilter != null)
            super.addParam("qf", qfilter.toSerializedString());
        else
            getCustomMap().remove("qf");
    }

    public QFilter getQFilter() {
        String qf = (String) getCustomMap().get("qf");
        // Rebuilds the filter from the string that setQFilter stored.
        if (qf != null)
            return QFilter.fromSerializedString(qf);
        return null;
    }

    public void setStartIndex(int startIndex) {
        super.addParam("startIndex", startIndex);
    }

    public int getStartIndex() {
        // The stored value must be an Integer. setStartIndex ensures this, but a Long put in
        // through addParam would fail the cast.
        return (int) getCustomMap().getOrDefault("startIndex", 0);
    }

    public void setLimit(int limit) {
        super.addParam("limit", limit);
    }

    public int getLimit() {
        return (int) getCustomMap().getOrDefault("limit", -1);
    }

    public void setOrderBy(String orderBy) {
        super.addParam("orderBy", orderBy);
    }

    public String getOrderBy() {
        return (String) getCustomMap().get("orderBy");
    }


    /**
     * This setter shares the name isCount with the getter below; the two differ only by the
     * boolean parameter.
     */
    public void isCount(boolean isCount) {
        super.addParam("isCount", isCount);
    }

    public boolean isCount() {
        return (boolean) getCustomMap().getOrDefault("isCount", false);
    }


    public void setFields(String fields) {
        super.addParam("fields", fields);
    }

    public String getFields() {
        return (String) getCustomMap().get("fields");
    }

}
