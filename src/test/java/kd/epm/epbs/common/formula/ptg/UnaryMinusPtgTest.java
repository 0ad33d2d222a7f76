/*
 * Checks that the unary minus token prefixes its one operand with "-", writes itself into a byte
 * array, and clones into a copy whose operand class changes independently.
 */
package kd.epm.epbs.common.formula.ptg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class UnaryMinusPtgTest {

    /** The unary minus token as formula text, bytes and a clone with its own class. */
    @Test
    public void unaryMinusToken() {
        OperationPtg minus = new UnaryMinusPtg();
        assertEquals("-", minus.toFormulaString());
        // The operand text is used as given; parentheses supplied by the caller are kept.
        assertEquals("-A1", minus.toFormulaString(new String[] {"A1"}));
        assertEquals("-(A1+B1)", minus.toFormulaString(new String[] {"(A1+B1)"}));
        assertEquals(OperationPtg.TYPE_UNARY, minus.getType());
        assertEquals(1, minus.getNumberOfOperands());
        assertEquals(Ptg.CLASS_VALUE, minus.getDefaultOperandClass());
        byte[] bytes = new byte[3];
        ((UnaryMinusPtg) minus).writeBytes(bytes, 1);
        // Writing at offset 1 fills only that byte, so the bytes before and after stay zero.
        assertArrayEquals(new byte[] {0, 0x13, 0}, bytes);

        Ptg copy = (Ptg) minus.clone();
        assertNotSame(minus, copy);
        copy.setClass(Ptg.CLASS_ARRAY);
        assertEquals(Ptg.CLASS_ARRAY, copy.getPtgClass());
        // The original keeps its default class REF after the copy is switched to ARRAY.
        assertEquals(Ptg.CLASS_REF, minus.getPtgClass());
    }
}
