/*
 * Holds the preset data models, each with a fixed id, an optional entity and form id, a table
 * number, a flag for whether it is pushed to clickhouse, and a linked base-data id. Only the
 * balance, voucher and cash-flow rows set that flag and carry a non-zero refEntityId; the rest use
 * false and 0L. getNumber can rewrite the stored number depending on the DW route. The lookups by
 * id, number or form id all scan the constants in declaration order.
 */
package kd.epm.epbs.common.enums.epdm;

import java.util.Objects;

import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.database.EpbsDataSourceFactory;

/**
 * 数据模型预制数据
 *
 */
public enum DataModelPresetEnum {

    /**
     * 余额表
     */
    T_EPM_BALANCE( 1920358994577206272L, "epdm_dm_balance", "epdm_balance", "T_EPM_BALANCE@EPM.EPDM", true ,2114585638685697024L),

    /**
     * 会计分录表
     */
    T_EPM_VOUCHER( 1920444439638072320L, "epdm_dm_voucher","epdm_voucher", "T_EPM_VOUCHER@EPM.EPDM", true ,2114452106432788480L),

    /**
     * 现金流量表
     */
    T_EPM_CASHFLOW( 2012456999710628864L, "epdm_dm_cashflow", "epml_cashflow", "T_EPM_CASHFLOW@EPM.EPDM", true ,2114591660447904768L),

    T_BCM_MDDATA( 1947250159737910272L, null, null, "T_BCM_MDDATA@FI", false,0L),

    /**
     * 核算组织
     */
    T_EPML_ACCOUNTORG(2076820716640059392L, "epdm_dm_accountorg", null, "T_EPML_ACCOUNTORG@EPM", false,0L),

    T_EPML_ACCOUNTORG_L(2079108938581677056L, null, null, "T_EPML_ACCOUNTORG_L@EPM", false,0L),

    /**
     * 会计主体
     */
    T_ORG_ORG(2077046335390889984L, null, null, "T_ORG_ORG@SYS", false,0L),
    /**
     * 期间类型
     */
    T_EPML_PERIODTYPE(2091396316339944448L, null, null, "T_EPML_PERIODTYPE@EPM", false,0L),
    T_EPML_PERIODTYPE_L(2091423278374632448L, null, null, "T_EPML_PERIODTYPE_L@EPM", false,0L),

    /**
     * 期间方案
     */
    T_EPML_PERIODOUTLINE(2091447377729731584L, null, null, "T_EPML_PERIODOUTLINE@EPM", false,0L),
    T_EPML_PERIODOUTLINE_L(2091447528758230016L, null, null, "T_EPML_PERIODOUTLINE_L@EPM", false,0L),

    /**
     * 期间
     */
    T_EPML_PERIOD(2091484329296313344L, "epdm_dm_period", null, "T_EPML_PERIOD@EPM", false,0L),
    T_EPML_PERIOD_L(2091484533785409536L, null, null, "T_EPML_PERIOD_L@EPM", false,0L);

    /**
     * Ids are compared with equals, so a boxed Long of the same value matches even when it is a
     * different object.
     */
    private final Long id;

    private final String entity;
    /**
     * 表单标识，数据模型标识
     */
    private final String formId;

    private final String number;

    /**
     * 是否推送至clickhouse
     */
    private final boolean clickhouse;

    /**
     * 关联的基础数据表
     */
    private final Long refEntityId;

    DataModelPresetEnum(Long id, String entity, String formId, String number ,boolean clickhouse ,long refEntityId) {
        this.id = id;
        this.entity = entity;
        this.formId = formId;
        this.number = number;
        this.clickhouse=clickhouse;
        this.refEntityId=refEntityId;
    }

    public Long getId() {
        return id;
    }

    public String getEntity() {
        return entity;
    }

    public String getFormId() {
        return formId;
    }

    public String getNumber() {
        // The stored number is rewritten only when this row is flagged for clickhouse and the DW
        // route resolves to a clickhouse data source. Otherwise, for example for T_ORG_ORG, the
        // stored number is returned as is.
        if(isClickhouse() && EpbsDataSourceFactory.isClickhouse(EPDMConstant.getDWRoute())){
            return EPDMConstant.replaceEpdmToDw(number);
        }
        return number;
    }

    /**
     * Always returns the stored number, skipping the route-dependent rewrite in getNumber.
     */
    @Deprecated
    public String getNumberReal() {
        return number;
    }

    /**
     * 根据id获取枚举实例
     */
    public static DataModelPresetEnum getDataModelPreset(Long id){
        // A null id matches no constant, because equals(null) is false for every stored id, so the
        // result is null.
        try {
            for (DataModelPresetEnum value : DataModelPresetEnum.values()) {
                if (value.id.equals(id)){
                    return value;
                }
            }
        }catch (java.lang.IllegalArgumentException e){
            return null;
        }
        return null;
    }

    /**
     * 获取预制数据模型
     */
    public static DataModelPresetEnum getDataModelPreset(String number, String cataLogNumber){
        // Only models under the EPM_BUSINESS catalog can be presets; any other catalog number
        // returns null before the scan. The scan compares with getNumber, so under clickhouse
        // routing the caller must pass the rewritten number for flagged rows.
        if(!CataLogPresetEnum.EPM_BUSINESS.getNumber().equals(cataLogNumber)){
            return null;
        }
        try {
            for (DataModelPresetEnum value : DataModelPresetEnum.values()) {
                if (value.getNumber().equals(number)){
                    return value;
                }
            }
        }catch (java.lang.IllegalArgumentException e){
            return null;
        }
        return null;
    }

    public static DataModelPresetEnum getByFormId(String formId){
        // Objects.equals treats null as a real key: getByFormId(null) returns T_BCM_MDDATA, the
        // first constant whose formId is null.
        for (DataModelPresetEnum value : DataModelPresetEnum.values()) {
            if (Objects.equals(value.getFormId(), formId)){
                return value;
            }
        }
        return null;
    }

    public boolean isClickhouse() {
        return clickhouse;
    }

    public Long getRefEntityId() {
        return refEntityId;
    }
}
