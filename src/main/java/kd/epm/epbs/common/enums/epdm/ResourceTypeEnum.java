/*
 * Describes each data model resource kind by a dotted number such as "DataModel.Table", a
 * multi-language label and the id of the form used to edit it. get resolves a number
 * case-insensitively and falls back to DataTable, so callers receive a constant, and with it an
 * edit form id, even for input it does not know.
 */
package kd.epm.epbs.common.enums.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public enum ResourceTypeEnum {
    DataTable("DataModel.Table", new MultiLangEnumBridge("数据表","ResourceTypeEnum_1","epm-epml-common"),"iscx_res_data_table"),
    DataEntity("DataModel.Entity",new MultiLangEnumBridge("实体","ResourceTypeEnum_2","epm-epml-common"),"epmd_datamodel_entity"),
    DataView("DataModel.Query",new MultiLangEnumBridge("SQL视图","ResourceTypeEnum_3","epm-epml-common"),"epdm_datamodel_view"),
    DataStruct("DataModel.Struct", new MultiLangEnumBridge("多维模型","ResourceTypeEnum_4","epm-epml-common"),"iscx_res_data_struct"),
    DataComb("DataModel.DataComb", new MultiLangEnumBridge("组合模型","ResourceTypeEnum_5","epm-epml-common"),"epdm_integrated_mode");

    private String number;
    private volatile MultiLangEnumBridge name;
    private String editFormId;

    ResourceTypeEnum(String number, MultiLangEnumBridge name, String editFormId){
        this.number = number;
        this.name = name;
        this.editFormId = editFormId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Unlike the status enums, this label is resolved through the bridge's loadKDString rather
     * than getDescription.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getEditFormId() {
        return editFormId;
    }

    /**
     * "dataModel.query" matches DataView; because the constant's number is the receiver, null or
     * any unknown number returns DataTable.
     */
    public static ResourceTypeEnum get(String number) {
        ResourceTypeEnum[] values = ResourceTypeEnum.values();
        for (ResourceTypeEnum type : values) {
            if (type.getNumber().equalsIgnoreCase(number)) {
                return type;
            }
        }
        return ResourceTypeEnum.DataTable;
    }
}
