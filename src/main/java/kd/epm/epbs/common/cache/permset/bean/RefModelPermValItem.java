/*
 * Reference-property filter for one model, kept as serialized strings. The filter and the shared
 * field values are rebuilt from those strings on each get call.
 */
package kd.epm.epbs.common.cache.permset.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.util.StringUtils;

/**
 * description: 单模型参照型属性过滤条件bo
 *
 */
public class RefModelPermValItem {
    //参照型属性过滤条件序列化
    private String qf;
    //相同的过滤字段与取值
    private String fields;

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setQfStr(String qfStr) {
        this.qf = qfStr;
    }

    /**
     * Each call deserializes a new QFilter; if StringUtils.isNotEmpty rejects the stored string,
     * the result is null.
     */
    public QFilter getQf() {
        return StringUtils.isNotEmpty(qf) ? QFilter.fromSerializedString(qf) : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getFields() {
        // Parses the JSON into a new HashMap on every call, or returns an immutable empty map when
        // no string is stored.
        return StringUtils.isNotEmpty(fields) ? (Map<String, String>) SerializationUtils.fromJsonString(fields, HashMap.class) : Collections.emptyMap();
    }


}
