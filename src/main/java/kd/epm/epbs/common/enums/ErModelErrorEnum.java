/*
 * Holds the error messages for creating a table and for adding or removing its columns, each as a
 * multilingual message.
 */
package kd.epm.epbs.common.enums;

public enum ErModelErrorEnum {
    CREATE_TB_ERROR(new MultiLangEnumBridge( "创建表失败。", "ErModelErrorEnum_1", "epm-epbs-common")),
    /**
     * The %s placeholder takes the field name or code and must be filled with String.format before
     * display.
     */
    CREATE_ADD_COL_ERROR(new MultiLangEnumBridge( "%s字段添加失败。", "ErModelErrorEnum_2","epm-epbs-common")),
    CREATE_DEL_COL_ERROR(new MultiLangEnumBridge( "%s字段删除失败。", "ErModelErrorEnum_3","epm-epbs-common")),
    CREATE_HAS_DEL_COL_ERROR(new MultiLangEnumBridge( "%s编码已存在，请修改编码。", "ErModelErrorEnum_4","epm-epbs-common"));

    private MultiLangEnumBridge desc;

    ErModelErrorEnum(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }
}
