/*
 * Holds an operation type and a parameter map. The map passed to the constructor is kept as is, so
 * addParam writes into the caller's map and getCustomMap returns that same instance.
 */
package kd.epm.epbs.common.openapi.bean;

import java.util.HashMap;
import java.util.Map;

public class OpenApiRequest {

    private String opType;

    private Map<String, Object> map;

    public OpenApiRequest() {
        this(new HashMap<>(16));
    }

    public OpenApiRequest(Map<String, Object> map) {
        this.map = map;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void addParam(String key, Object object) {
        getCustomMap().put(key, object);
    }

    public Map<String, Object> getCustomMap() {
        return map;
    }

}
