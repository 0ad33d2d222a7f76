/*
 * Holds the string keys of the dataset, extended-model and audit-log entities as public static
 * final constants.
 */
package kd.epm.epbs.common.constant;

/**
 * 指标实体名称
 */
public class AppFormConstant {

    public static final String EB_DATASET = "eb_dataset";
    public static final String BCM_EXTENDSMODEL = "bcm_extendsmodel";
    public static final String BCM_AUDIT_LOG = "bcm_audit_log";
    public static final String EB_AUDIT_LOG = "eb_olapdataauditlog";
}
