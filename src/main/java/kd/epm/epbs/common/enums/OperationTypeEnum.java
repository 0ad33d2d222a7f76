/*
 * Enumerates operations, each with a localized display name, and exposes them through
 * IOperationTypeInfo as an operation key, the name text and the name bridge. The key comes
 * straight from the constant name, so renaming a constant changes the key that callers compare
 * against. setName replaces the bridge on a constant, and because each constant is one shared
 * instance, the new name is seen wherever that constant is used.
 */
package kd.epm.epbs.common.enums;

import java.util.Locale;

import kd.epm.epbs.common.bean.IOperationTypeInfo;

public enum OperationTypeEnum implements IOperationTypeInfo<MultiLangEnumBridge> {

    /** 基本操作*/
    ADD(new MultiLangEnumBridge("新增", "OperationTypeEnum_1", "epm-epbs-common")),
    UPDATE(new MultiLangEnumBridge("更新", "OperationTypeEnum_2", "epm-epbs-common")),
    DELETE(new MultiLangEnumBridge("删除", "OperationTypeEnum_3", "epm-epbs-common")),
    ENABLE(new MultiLangEnumBridge("启用", "OperationTypeEnum_4", "epm-epbs-common")),
    DISABLE(new MultiLangEnumBridge("禁用", "OperationTypeEnum_5", "epm-epbs-common")),
    EXPORT(new MultiLangEnumBridge("导出", "OperationTypeEnum_6", "epm-epbs-common")),
    IMPORT(new MultiLangEnumBridge("导入", "OperationTypeEnum_7", "epm-epbs-common")),
    SHOWLOG(new MultiLangEnumBridge("显示日志", "OperationTypeEnum_8", "epm-epbs-common")),
    BACK_EDIT(new MultiLangEnumBridge("返回编辑", "OperationTypeEnum_9", "epm-epbs-common")),
    EXIT(new MultiLangEnumBridge("直接退出", "OperationTypeEnum_10", "epm-epbs-common")),
    SAVE(new MultiLangEnumBridge("保存", "OperationTypeEnum_11", "epm-epbs-common")),
    COPY(new MultiLangEnumBridge("复制", "OperationTypeEnum_12", "epm-epbs-common")),
    QUERY(new MultiLangEnumBridge("查询", "OperationTypeEnum_13", "epm-epbs-common")),
    ASSIGN(new MultiLangEnumBridge("分配", "OperationTypeEnum_14", "epm-epbs-common")),
    UP(new MultiLangEnumBridge("上移", "OperationTypeEnum_15", "epm-epbs-common")),
    DOWN(new MultiLangEnumBridge("下移", "OperationTypeEnum_16", "epm-epbs-common")),
    ADDVERSION(new MultiLangEnumBridge("生成新版本", "OperationTypeEnum_17", "epm-epbs-common")),
    UPDATEVERSION(new MultiLangEnumBridge("修改版本信息", "OperationTypeEnum_18", "epm-epbs-common")),
    VALIDATE(new MultiLangEnumBridge("验证", "OperationTypeEnum_19", "epm-epbs-common")),
    LOOKUP(new MultiLangEnumBridge("查看", "OperationTypeEnum_20", "epm-epbs-common")),
    SUBMIT(new MultiLangEnumBridge("提交", "OperationTypeEnum_21", "epm-epbs-common")),
    EXECUTE(new MultiLangEnumBridge("执行", "OperationTypeEnum_22", "epm-epbs-common")),
    DEBUG(new MultiLangEnumBridge("调试", "OperationTypeEnum_23", "epm-epbs-common")),
    RESET(new MultiLangEnumBridge("重置", "OperationTypeEnum_24", "epm-epbs-common")),
    /**
     * Declaration order, not resource-ID order, fixes ordinal() and the order of values():
     * RESETSEQ carries OperationTypeEnum_27 yet comes before LOCK, which carries _25.
     */
    RESETSEQ(new MultiLangEnumBridge("重置排序", "OperationTypeEnum_27", "epm-epbs-common")),
    LOCK(new MultiLangEnumBridge("锁定", "OperationTypeEnum_25", "epm-epbs-common")),
    UNLOCK(new MultiLangEnumBridge("解锁", "OperationTypeEnum_26", "epm-epbs-common")),

    /**
     * Keys keep their underscores: MC_SCHEME_EXECUTE gives "mc_scheme_execute" and COLLECTION
     * gives "collection".
     */
    MC_SCHEME_EXECUTE(new MultiLangEnumBridge("执行分发", "OperationTypeEnum_28", "epm-epbs-common")),
    COLLECTION(new MultiLangEnumBridge("数据采集", "OperationTypeEnum_29", "epm-epbs-common")),
    ;


    private MultiLangEnumBridge name;


    OperationTypeEnum(MultiLangEnumBridge name) {
        this.name = name;
    }

    @Override
    public String getOpKey() {
        return name().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public String getNameString() {
        // Resolves the text on each call, so a name replaced through setName shows up at once.
        return name.loadKDString();
    }

    @Override
    public MultiLangEnumBridge getName() {
        return name;
    }

    @Override
    public void setName(MultiLangEnumBridge name) {
        this.name = name;
    }
}
