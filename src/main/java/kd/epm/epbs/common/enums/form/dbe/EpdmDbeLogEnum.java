/*
 * Enumerates nine field keys in declaration order and implements IForm over them; getFormId and
 * get() read ordinal 0, and get(int) checks the upper bound before indexing values().
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 * @Description 作业执行日志
 */
public enum EpdmDbeLogEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    job, // 执行作业
    details, // 执行详情
    status,// 运行状态
    task,// 所属任务
    username,//用户名称
    opname,	//'操作名称',
    opdesc,//	'操作描述',
    opdate;//'执行时间',


    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeLogEnum get() {
        return get(0);
    }

    /**
     * get(8) returns opdate; get(9) fails the check and throws KDBizException with index 9 and
     * size 9 in its localized message.
     */
    public static EpdmDbeLogEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：[index:%1$s， size: %2$s]。","EpdmDbeLogEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    /**
     * Reports the simple name, EpdmDbeLogEnum.
     */
    @Override
    public String getClassName() {
        return EpdmDbeLogEnum.class.getSimpleName();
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
