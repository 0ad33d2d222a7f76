/*
 * Enumerates eight field keys in declaration order behind IForm, so the same ordinal keeps mapping
 * to the same key as long as no constant is inserted or reordered.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 * @Description 数据维护
 */
public enum EpdmDbeStructEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    number, // 数据集
    field, // 维度
    model,// 模型
    aggoprt,// 聚合操作
    storagetype,//取数口径
    children,//子选项
    expand;//展开操作

    /**
     * Depends on id keeping ordinal 0, since it returns that constant's ID().
     */
    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeStructEnum get() {
        return get(0);
    }

    /**
     * get(7) returns expand; get(8) throws KDBizException reporting index 8 and size 8.
     */
    public static EpdmDbeStructEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。","EpdmDbeStructEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmDbeStructEnum.class.getSimpleName();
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
