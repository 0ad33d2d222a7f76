/*
 * Checks number validation for epdm_datamodel. The view helper builds a BaseView with a number, an
 * operation status and an optional primary key. Checks made on a view post their failure message
 * as a tip notification, while the overloads taking a string only return a result. Repeat checks
 * run against one record saved with a unique number. Character rules cover checkNumber,
 * checkNumberV2 and checkShortNumber.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Optional;

import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.base.BaseView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class NumberRuleUtilsTest {

    /**
     * A non-null pk is written into the data entity, so the form stands for that saved record;
     * null leaves it a new record.
     */
    private static BaseView view(String number, OperationStatus status, Object pk) {
        BaseShowParameter sp = new BaseShowParameter();
        sp.setFormId("epdm_datamodel");
        sp.setStatus(status);
        BaseView view = new BaseView(sp);
        view.getModel().setValue("number", number);
        if (pk != null) {
            view.getModel().getDataEntity().set("id", pk);
        }
        return view;
    }

    /** A number's characters and its uniqueness among saved records, checked from a form. */
    @Test
    public void checksNumberOfForm() {
        RequestContext.create().setAccountId("rule-numrule");
        // nanoTime keeps the number unique in the account, so only the record saved here can clash
        // with it.
        String number = "RULE-" + System.nanoTime();
        DynamicObject saved = BusinessDataServiceHelper.newDynamicObject("epdm_datamodel");
        saved.set("number", number);
        SaveServiceHelper.save(new DynamicObject[] {saved});

        BaseView dup = view(number, OperationStatus.ADDNEW, null);
        // ADDNEW with a number already saved counts as a repeat and posts "编码已存在。".
        assertTrue(NumberRuleUtils.checkIfRepeat(dup));
        assertEquals(Collections.singletonList("编码已存在。"), dup.getTipNotifications());
        // In EDIT mode the saved record's own pk excludes it, so no repeat; a number with "x"
        // appended matches nothing.
        assertFalse(NumberRuleUtils.checkIfRepeat(view(number, OperationStatus.EDIT, saved.getPkValue())));
        assertFalse(NumberRuleUtils.checkIfRepeat(view(number + "x", OperationStatus.ADDNEW, null)));
        // The string overload returns an empty Optional when the only match is the excluded pk.
        assertEquals(Optional.empty(), NumberRuleUtils.checkIfRepeat("epdm_datamodel", number, saved.getPkValue()));
        // The pk passed as the third argument excludes the saved record, so the number passes both
        // the character check and the repeat check.
        assertTrue(NumberRuleUtils.checkBillNumber(view(number, OperationStatus.EDIT, null), "epdm_datamodel", saved.getPkValue()));

        BaseView bad = view("bad number!", OperationStatus.ADDNEW, null);
        // A space and "!" fail the character rule; the tip equals getMessage().
        assertFalse(NumberRuleUtils.checkNumber(bad));
        assertEquals(NumberRuleUtils.getMessage(), bad.getTipNotifications().get(0));
        BaseView empty = view("", OperationStatus.ADDNEW, null);
        // An empty number fails checkBillNumber with "编码不能为空。" as the first tip.
        assertFalse(NumberRuleUtils.checkBillNumber(empty, "epdm_datamodel", null));
        assertEquals("编码不能为空。", empty.getTipNotifications().get(0));
    }

    /** The character rules of both versions and the reserved words. */
    @Test
    public void characterRules() {
        // checkNumber takes letters, digits, "-" and "_", but no leading "_" and no ".".
        assertTrue(NumberRuleUtils.checkNumber("A-01_b"));
        assertFalse(NumberRuleUtils.checkNumber("_a"));
        assertFalse(NumberRuleUtils.checkNumber("a.b"));
        // V2 allows dots between parts but rejects a leading dot, "..", a leading "-", the word
        // "None" and 51 characters.
        assertTrue(NumberRuleUtils.checkNumberV2("a.b"));
        assertFalse(NumberRuleUtils.checkNumberV2(".a"));
        assertFalse(NumberRuleUtils.checkNumberV2("a..b"));
        assertFalse(NumberRuleUtils.checkNumberV2("None"));
        assertFalse(NumberRuleUtils.checkNumberV2("-a"));
        assertFalse(NumberRuleUtils.checkNumberV2(String.join("", Collections.nCopies(51, "a"))));
        assertTrue(NumberRuleUtils.checkNumberV2("a_b"));
        // "ab1" fails checkShortNumber.
        assertFalse(NumberRuleUtils.checkShortNumber("ab1"));
    }
}
