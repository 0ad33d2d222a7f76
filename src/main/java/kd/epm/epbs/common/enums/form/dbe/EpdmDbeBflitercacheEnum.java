/*
 * Enumerates five field keys in declaration order behind the IForm interface; lookups are
 * positional, so inserting a constant before an existing one shifts every index callers pass to
 * get(int).
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 * @Description 过滤条件缓存
 */
public enum EpdmDbeBflitercacheEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    model,//模型
    ver,//版本
    partition,//账号
    bfilter;//过滤条件
    /**
     * Takes ID() from the constant at ordinal 0, id, so this depends on id staying first.
     */
    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeBflitercacheEnum get() {
        return get(0);
    }

    /**
     * For example, get(4) returns bfilter and get(5) throws KDBizException reporting index 5 and
     * size 5.
     */
    public static EpdmDbeBflitercacheEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。","EpdmDbeJobEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmDbeBflitercacheEnum.class.getSimpleName();
    }

    @Override
    public IForm[] vals() {
        return values();
    }

    @Override
    public String s() {
        return name();
    }
}
