/*
 * Enumerates nineteen field keys in declaration order behind IForm; the static helpers qualify
 * values() with the enum name, which behaves the same as the bare call.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

public enum EpdmUndmTaskEnum implements IForm {

    /**
     * id sits at ordinal 0, which getFormId and get() both depend on.
     */
    id,
    number,
    name,
    act,
    type,
    varcfg,
    runstatus,
    depstatus,
    content,
    month,
    week,
    day,
    hour,
    minute,
    linkmodelid,
    creatorid,
    modifierid,
    createtime,
    modifytime;

    public static String getFormId() {
        return get(0).ID();
    }

    public static EpdmUndmTaskEnum get() {
        return get(0);
    }

    /**
     * get(18) returns modifytime; get(19) throws KDBizException with index 19 and size 19.
     */
    public static EpdmUndmTaskEnum get(int idx) {
        if (idx < EpdmUndmTaskEnum.values().length) {
            return EpdmUndmTaskEnum.values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。", "EpdmDbeJobEnum_1",
                "epm-epml-common"),
                idx, EpdmUndmTaskEnum.values().length));
    }


    @Override
    public String getClassName() {
        return EpdmUndmTaskEnum.class.getSimpleName();
    }

    @Override
    public IForm[] vals() {
        return EpdmUndmTaskEnum.values();
    }

    @Override
    public String s() {
        return name();
    }
}
