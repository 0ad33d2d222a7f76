/*
 * Enumerates twelve field keys in declaration order and exposes them through IForm, which gets
 * positional lookup, the simple class name and each key's string form from here.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

/**
 * @Description 作业管理
 */
public enum EpdmDbeJobEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
    number,//编码
    /**
     * A constant called name does not hide the inherited name() method, since fields and methods
     * use separate namespaces; s() still returns the identifier.
     */
    name, //标题
    remark,//备注
    params, //参数(维度取数脚本内容)
    status, //状态
    task, //任务id
    type,//类型
    creator,//创建人
    modifier,//修改人
    createtime,//创建时间
    modifytime;//修改时间


    public static String getFormId() { return get(0).ID(); }

    public static EpdmDbeJobEnum get() {
        return get(0);
    }

    /**
     * get(11) returns modifytime; get(12) throws KDBizException with index 12 and size 12.
     */
    public static EpdmDbeJobEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。","EpdmDbeJobEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmDbeJobEnum.class.getSimpleName();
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
