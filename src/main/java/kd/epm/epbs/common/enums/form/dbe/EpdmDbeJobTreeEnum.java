/*
 * Enumerates five field keys in declaration order for IForm callers, who read them by ordinal, as
 * an array, or as identifier strings.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 *
 * @Description  job依赖关系建模
 */
public enum EpdmDbeJobTreeEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    task, //task_id
    job, //job_id
    parentjob,//依赖的父节点 job
    longnumber; //path

    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeJobTreeEnum get() {
        return get(0);
    }

    /**
     * Indexes follow declaration order: get(3) returns parentjob, and get(5) throws KDBizException
     * citing index 5 and size 5.
     */
    public static EpdmDbeJobTreeEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。",
                "EpdmDbeJobTreeEnum_1", "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmDbeJobTreeEnum.class.getSimpleName();
    }

    /**
     * values() returns a fresh copy on each call, so editing the returned array never changes the
     * enum.
     */
    @Override
    public IForm[] vals() {
        return values();
    }

    @Override
    public String s() {
        return name();
    }
}
