/*
 * Enumerates a form's field keys in a fixed order and exposes them through IForm; getFormId and
 * get() both resolve to ordinal 0, so id must stay first.
 */
package kd.epm.epbs.common.enums.form.dbe;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.enums.form.IForm;

public enum EpdmBizDefinedTablesEnum implements IForm {
    //基本信息
    id,                                     //==单据编号==
	biz,//模块编号
    table,//目标表
    sql,//原sql
    remark,//备注
    creator,//创建人
    modifier,//修改人
    createtime,//创建时间
    modifytime;//修改时间

    public static String getFormId() { return get(0).ID(); }

    public static EpdmBizDefinedTablesEnum get() {
        return get(0);
    }

    /**
     * With nine constants, get(3) returns sql and get(9) throws KDBizException with a localized
     * message holding index 9 and size 9.
     */
    public static EpdmBizDefinedTablesEnum get(int idx) {
        if (idx < values().length) {
            return values()[idx];
        }
        throw new KDBizException(String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s]。","EpdmAnalysisEnum_1",
                "epm-epml-common"),
                idx, values().length));
    }

    @Override
    public String getClassName() {
        return EpdmBizDefinedTablesEnum.class.getSimpleName();
    }

    @Override
    public IForm[] vals() {
        return values();
    }

    /**
     * Returns the declared identifier, for example createtime.
     */
    @Override
    public String s() {
        return name();
    }
}
