/*
 * Enumerates twelve field keys in declaration order and implements IForm over them, so callers can
 * look a key up by ordinal, list all keys, or read each as a string.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

public enum EpdmUndmTkMonitorEnum implements IForm {

    id,
    number,
    err,
    runstatus,
    content,
    percent,
    /**
     * s() returns the identifier as written, so these keys keep their underscores, for example
     * task_id.
     */
    task_id,
    task_number,
    task_name,
    creatorid,
    createtime,
    modifytime;

    public static String getFormId() {
        return get(0).ID();
    }

    public static EpdmUndmTkMonitorEnum get() {
        return get(0);
    }

    /**
     * get(11) returns modifytime; get(12) throws KDBizException with index 12 and size 12.
     */
    public static EpdmUndmTkMonitorEnum get(int idx) {
        if (idx < EpdmUndmTkMonitorEnum.values().length) {
            return EpdmUndmTkMonitorEnum.values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。", "EpdmDbeJobEnum_1",
                "epm-epml-common"),
                idx, EpdmUndmTkMonitorEnum.values().length));
    }

    @Override
    public String getClassName() {
        return EpdmUndmTkMonitorEnum.class.getSimpleName();
    }

    @Override
    public IForm[] vals() {
        return EpdmUndmTkMonitorEnum.values();
    }

    @Override
    public String s() {
        return name();
    }
}
