/*
 * Checks that CommonErrorCode constants create ErrorCode objects with the expected code and with
 * messages filled in from their arguments. It also checks that OperationMsgUtil formats the
 * export-failure, save-success and copy-result texts, and that no two constants share an error
 * code.
 */
package kd.epm.epbs.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.util.OperationMsgUtil;

public class CommonErrorCodeTest {

    /** Error codes with their filled-in messages, and the operation messages. */
    @Test
    public void createsCodesAndMessages() {
        ErrorCode notRegistered = CommonErrorCode.FORMULA_NOT_REGISTER_ERROR.create("SUMX");
        // create("SUMX") places the argument into the constant's message template, and the code
        // string is expected to be "20003".
        assertEquals("20003", notRegistered.getCode());
        assertEquals("公式“SUMX”未注册。", notRegistered.getMessage());
        assertEquals("rule r1 failed", CommonErrorCode.SAVE_RULE_ERROR.create("rule r1 failed").getMessage());
        // This message has no placeholder, so the argument does not appear in the result.
        assertEquals("初始化规则上下文失败。", CommonErrorCode.INITIALIZE_CONTEXT_ERROR.create("unused").getMessage());
        assertEquals("公式无法使用中文括号，请检查。",
                new KDBizException(CommonErrorCode.CHK_FORMULA_BRACKET_ERROR.create()).getMessage());

        assertEquals("导出失败：disk full。", OperationMsgUtil.getExportFailMsg("disk full"));
        assertEquals("编码“A001”，保存成功。", OperationMsgUtil.getSaveSucTipWithNumber("A001").loadKDString());
        assertEquals("编码“A,B”，复制成功；编码“C”，复制失败。", OperationMsgUtil.getCopyWithNumbers("A,B", "C").toString());
    }

    /** No two error codes share a code. */
    @Test
    public void codesAreUnique() {
        Set<String> codes = new HashSet<>();
        for (CommonErrorCode c : CommonErrorCode.values()) {
            // HashSet.add returns false for a code already seen, so the first repeat fails the
            // assert, and the message names the constant and its code.
            assertTrue(c + " repeats " + c.getErrorCode(), codes.add(c.getErrorCode()));
        }
    }
}
