/*
 * Pairs an operation key with typed context data for the IContext getters; both can be set after
 * construction, and toString prints both values.
 */
package kd.epm.epbs.common.bean;

import java.io.Serializable;
import java.util.StringJoiner;

/**
 * Java serialization of an instance only works when the data value is itself serializable.
 */
public class EpbsContext<T> implements IContext<T>, Serializable {

    private static final long serialVersionUID = -7739439161714287051L;
    /**
     * 操作id
     */
    private String opKey;
    /**
     * 上下文数据
     */
    private T data;

    public EpbsContext() {
    }

    public EpbsContext(String opKey, T data) {
        this.opKey = opKey;
        this.data = data;
    }

    @Override
    public String getOpKey() {
        return opKey;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setOpKey(String opKey) {
        this.opKey = opKey;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", EpbsContext.class.getSimpleName() + "[", "]")
                .add("opKey='" + opKey + "'")
                .add("data=" + data)
                .toString();
    }
}
