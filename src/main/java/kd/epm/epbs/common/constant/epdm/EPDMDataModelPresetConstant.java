/*
 * Names the fields of the epdm_dm_preset form, which describes the preset fields of a data model,
 * and defines the data types such a field can take. Each data type carries a localized display
 * label.
 */
package kd.epm.epbs.common.constant.epdm;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public class EPDMDataModelPresetConstant {

    /**
     * Form queried by EPDMConstant.getDatabaseLink to map a data model to its main model.
     */
    public static final String FORM_ID = "epdm_dm_preset";

    public static final String ID = "id";
    //表类型
    public static final String TYPE = "type";
    //字段编码
    public static final String FIELD = "field";
    //字段名称
    public static final String CONTENT = "content";
    //是否必填
    public static final String REQUIRED = "required";
    //是否维度
    public static final String REF = "ref";
    //数据类型
    public static final String DATATYPE = "datatype";
    //关联类型
    public static final String REF_TYPE = "reftype";
    //关联字段
    public static final String REF_FIELD = "reffield";
    //数据模型
    public static final String DATA_MODEL = "datamodel";
    //数据模型编码
    public static final String DATA_MODEL_NUMBER = "datamodel.number";
    //模型字段前缀
    public static final String DATA_MODEL_PREFIX = "datamodel.";
    //PA存储目录
    public static final String CATALOG_LONG_NUMBER = "catalog.long_number";
    //排序
    public static final String SEQ="dseq";
    //预置字段
    public static final String IS_PRESET="ispreset";
    //维度支持字段，英文逗号分隔
    public static final String SHOW_FIELDS="showfields";
    // 字段备注
    public static final String REMARK="remark";
    //字段分类
    public static final String LABEL="label";
    //维度分组符号
    public static final String REF_SYMBOL="refsymbol";
    //关联预置模型
    public static final String MAIN_MODEL="mainmodel";
    //维度过滤条件
    public static final String REF_EXT="refext";
    //是否余额表
    public static final String SYNCBALANCE="syncbalance";


    /**
     * The data types a preset field can declare. Each constant holds a bridge to its localized
     * label, keyed by resource id in the epm-epml-common project.
     */
    public enum DataType {
        STRING(new MultiLangEnumBridge("文本", "EPDMDataModelPresetConstant_1", "epm-epml-common")),
        DECIMAL(new MultiLangEnumBridge("数值", "EPDMDataModelPresetConstant_2", "epm-epml-common")),
        INTEGER(new MultiLangEnumBridge("整数", "EPDMDataModelPresetConstant_3", "epm-epml-common")),
        LONG(new MultiLangEnumBridge("长整型", "EPDMDataModelPresetConstant_4", "epm-epml-common")),
        BOOLEAN(new MultiLangEnumBridge("布尔", "EPDMDataModelPresetConstant_5", "epm-epml-common")),
        DATETIME(new MultiLangEnumBridge("日期/时间", "EPDMDataModelPresetConstant_6", "epm-epml-common"));

        private MultiLangEnumBridge name;

        DataType(MultiLangEnumBridge name) {
            this.name = name;
        }
        /**
         * Resolves the label in the current locale on every call rather than storing the
         * translated text.
         */
        public String getName() {
            return this.name.getLocaleString().getLocaleValue();
        }


    }

}
