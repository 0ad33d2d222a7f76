/*
 * Checks how RangeModel parses spreadsheet references such as "B3:D7" into zero-based column and
 * row bounds. Sizes, cell sets, row and column splits, containment, shifts up and left, and the
 * text form are all derived from those bounds. Malformed references throw
 * IllegalArgumentException.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RangeModelTest {

    /** "B3:D7" to cells, sizes, containment and back to text. */
    @Test
    public void parsesRange() {
        RangeModel r = new RangeModel("B3:D7");
        // Zero-based: column B is 1, row 3 is 2, D is 3 and row 7 is 6.
        assertEquals(Arrays.asList(1, 2, 3, 6), Arrays.asList(r.getX_start(), r.getY_start(), r.getX_end(), r.getY_end()));
        // Rows 3 to 7 give 5, columns B to D give 3.
        assertEquals(5, (int) r.getRowSize());
        assertEquals(3, (int) r.getColSize());
        assertEquals("B3:D7", r.toString());
        // Lower case is accepted and printed in upper case; a single cell prints with no colon.
        assertEquals("AB10", new RangeModel("ab10").toString());
        // One key per cell, built from zero-based indexes joined by "_".
        assertEquals(new HashSet<>(Arrays.asList("0_0", "0_1", "1_0", "1_1")), new RangeModel("A1:B2").getCombination());
        assertEquals(Arrays.asList("3", "4", "5", "6", "7"), r.spiltToRow());
        assertEquals(Arrays.asList("B", "C", "D"), r.spiltToCol());
        // C4:D5 lies within B3:D7, while column A of A4:D5 falls outside it.
        assertTrue(new RangeModel("C4:D5").checkIsInArea(r));
        assertFalse(new RangeModel("A4:D5").checkIsInArea(r));
        // Arguments are zero-based row then column; row 7 is past y_end 6.
        assertTrue(r.checkIsInArea(2, 1));
        assertFalse(r.checkIsInArea(7, 1));
    }

    /** getLeft_UpOne moves rows by the row offset and columns by the column offset. */
    @Test
    public void movesLeftUp() {
        RangeModel r = new RangeModel("C5:D8");
        // C5:D8 moved up 2 rows and left 1 column gives rows 3 to 6 and columns B to C, that is
        // "B3:C6".
        assertEquals("B3:C6", r.getLeft_UpOne(2, 1));
        assertEquals("C3:D6", r.getLeft_UpOne(2, 0));
        assertEquals("B3", new RangeModel("C5").getLeft_UpOne(2, 1));
    }

    @Test
    public void rejectsBadReferences() {
        // Digits before letters, letters only, an empty start, an end with no row, and trailing
        // characters.
        for (String bad : new String[] {"3B", "B", "BB", ":B3", "B3:C", "B3x"}) {
            try {
                new RangeModel(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
