/*
 * Enumerates seven field keys in declaration order and implements IForm over them, with positional
 * lookup guarded by a size check.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 * @Description 任务管理
 */
public enum EpdmDbeTaskEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    number, //编码
    /**
     * The constant name leaves the inherited name() method usable, so s() on this constant returns
     * the string name.
     */
    name, //标题
    sourceapp, //来源应用
    status, //状态
    creator,//创建人
    createtime;//创建时间


    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeTaskEnum get() {
        return get(0);
    }

    /**
     * get(6) returns createtime; get(7) throws KDBizException with index 7 and size 7.
     */
    public static EpdmDbeTaskEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：[index:%1$s， size: %2$s]。","EpdmDbeTaskEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmDbeTaskEnum.class.getSimpleName();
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
