/*
 * Supplies the user-facing operation messages of the epm-epbs-common resource project. Each static
 * method either loads a localized string at once through ResManager.loadKDString(default Chinese
 * text, resource key, project) or returns a MultiLangEnumBridge built from the same three values
 * plus any format arguments. The methods share no state and can be called in any order. The keys
 * OperationMsgUtil_1 to OperationMsgUtil_34 each appear exactly once here, so a new message needs
 * a key not yet used in this class.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public class OperationMsgUtil {

    /**
     * 请选择操作的行。
     */
    public static String getBillRowTip() {
        // Loaded on every call rather than kept in a static field, so each call goes through the
        // resource lookup again.
        return ResManager.loadKDString("请选择操作的行。", "OperationMsgUtil_1", "epm-epbs-common");
    }

    /**
     * 导出失败：%s。
     * @param msg 失败原因
     */
    public static String getExportFailMsg(String msg) {
        // The loaded template holds a single %s that String.format fills with msg; for msg
        // "timeout" the default text becomes 导出失败：timeout。, and a null msg is written as the word
        // null.
        return String.format(ResManager.loadKDString("导出失败：%s。", "OperationMsgUtil_2", "epm-epbs-common"), msg);
    }

    /**
     * Success and failure status labels carry no format arguments, unlike the WithNumber methods
     * below.
     */
    public static MultiLangEnumBridge getSucStatus() {
        return new MultiLangEnumBridge("成功", "OperationMsgUtil_3", "epm-epbs-common");
    }

    public static MultiLangEnumBridge getFailStatus() {
        return new MultiLangEnumBridge("失败", "OperationMsgUtil_4", "epm-epbs-common");
    }

    /**
     * 未知异常：
     */
    public static String unknowException() {
        // The text ends in a full-width colon with nothing after it, so any detail has to be
        // appended by the caller.
        return ResManager.loadKDString("未知异常：", "OperationMsgUtil_5", "epm-epbs-common");
    }

    public static String getSelectModelTip() {
        return ResManager.loadKDString("请选择体系", "OperationMsgUtil_6", "epm-epbs-common");
    }

    public static String getSaveSucTip() {
        return ResManager.loadKDString("保存成功。", "OperationMsgUtil_7", "epm-epbs-common");
    }

    /**
     * In each WithNumber method, number is the only argument and matches the single %s in the
     * text; for number "A01" the default text reads 编码“A01”，保存成功。 once the argument is filled in.
     */
    public static MultiLangEnumBridge getSaveSucTipWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，保存成功。", "OperationMsgUtil_8", "epm-epbs-common", number);
    }

    /**
     * Keeps the method name exactly as spelled, since callers refer to it by that name.
     */
    public static MultiLangEnumBridge getSaveFialTipWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，保存失败。", "OperationMsgUtil_9", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getEnableSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，启用成功。", "OperationMsgUtil_10", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getEnableFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，启用失败。", "OperationMsgUtil_11", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDisableSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，禁用成功。", "OperationMsgUtil_12", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDisableFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，禁用失败。", "OperationMsgUtil_13", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDeleteSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，删除成功。", "OperationMsgUtil_14", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDeleteFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，删除失败。", "OperationMsgUtil_15", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getCopySucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，复制成功。", "OperationMsgUtil_16", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getCopyFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，复制失败。", "OperationMsgUtil_17", "epm-epbs-common", number);
    }

    /**
     * 编码“%1$s”，复制成功；编码“%2$s”，复制失败。
     */
    public static MultiLangEnumBridge getCopyWithNumbers(String succNums, String failNums) {
        // Positional %1$s and %2$s let a translation name the failed codes before the succeeded
        // ones; both arguments are single strings, so joining several codes into one is up to the
        // caller. The key _26 is out of sequence with its neighbours but still unique.
        return new MultiLangEnumBridge(
                "编码“%1$s”，复制成功；编码“%2$s”，复制失败。",
                "OperationMsgUtil_26",
                "epm-epbs-common",
                succNums,
                failNums);
    }

    public static MultiLangEnumBridge getExportSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，导出成功。", "OperationMsgUtil_18", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getExportFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，导出失败。", "OperationMsgUtil_19", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getImportSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，导入成功。", "OperationMsgUtil_20", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getImportFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，导入失败。", "OperationMsgUtil_21", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getWithNumber(String number) {
        // A neutral code label with no success or failure wording, for texts built around the
        // code.
        return new MultiLangEnumBridge("编码：%s", "OperationMsgUtil_22", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getException(String msg) {
        // Takes an error message instead of a code, filled into the single %s after 异常：.
        return new MultiLangEnumBridge("异常：%s", "OperationMsgUtil_23", "epm-epbs-common", msg);
    }

    public static MultiLangEnumBridge getExecuteSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，执行成功。", "OperationMsgUtil_24", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getExecuteFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，执行失败。", "OperationMsgUtil_25", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDebugSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，调试成功。", "OperationMsgUtil_27", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDebugFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，调试失败。", "OperationMsgUtil_28", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getSubmitSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，提交成功。", "OperationMsgUtil_29", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getSubmitFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，提交失败。", "OperationMsgUtil_30", "epm-epbs-common", number);
    }

    /**
     * Reset uses keys _33 and _34, numbered after the generic pair _31 and _32 below.
     */
    public static MultiLangEnumBridge getResetSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，重置成功。", "OperationMsgUtil_33", "epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getResetFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，重置失败。", "OperationMsgUtil_34", "epm-epbs-common", number);
    }

    /**
     * Generic success and failure wording for operations that have no dedicated pair above.
     */
    public static MultiLangEnumBridge getCommonSucWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，操作成功。", "OperationMsgUtil_31", "epm-epbs-common", number);
    }
    public static MultiLangEnumBridge getCommonFailWithNumber(String number) {
        return new MultiLangEnumBridge("编码“%s”，操作失败。", "OperationMsgUtil_32", "epm-epbs-common", number);
    }
}
