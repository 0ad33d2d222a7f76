/*
 * Checks the value converters in D and its companion utilities. Text, numbers, ids and dates turn
 * into typed values, and dates pass to and from OLE Automation ("/OADate(..)/") and OLAP text
 * forms. Bad input is rejected by a throw in some places and by null or zero in others.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class DTest {

    /**
     * Expected dates are parsed in the default time zone, like the converters' results, so the
     * assertions hold in any zone.
     */
    private static Date local(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    /** Text, numbers, ids and dates converted the way callers read row values. */
    @Test
    public void convertsValues() throws Exception {
        // A delta of 0 demands an exact double.
        assertEquals(1.5, D.d("1.5"), 0);
        assertEquals(42L, D.l(" 42 "));
        // Surrounding spaces are ignored.
        assertEquals(1, D.i("true"));
        // "100.00" loses its trailing zeros and becomes "100".
        assertEquals("100", D.s(new BigDecimal("100.00")));
        assertNull(D.s("  "));
        assertTrue(D.x("yes") && D.x("是") && !D.x("off") && !D.x(null));
        // The grouping comma is dropped and the scale of 2 is kept, so the result equals 1234.50
        // under BigDecimal.equals.
        assertEquals(new BigDecimal("1234.50"), D.n("1,234.50"));
        assertEquals(local("2024-01-02 03:04:05"), D.toDate("2024-01-02 03:04:05"));
        // A fraction of .12 seconds is 120000000 nanoseconds.
        assertEquals(120000000, D.t("2024-01-02 03:04:05.12").getNanos());
        assertTrue(BooleanUtils.toBoolean("on"));
        // The unparsable "x" becomes 0, and the Integer 4 becomes 4L.
        assertEquals(Arrays.asList(1L, 0L, 4L), IDUtils.toLongs(Arrays.asList("1", "x", 4)));
        assertTrue(IDUtils.equals("12", 12L));
        assertEquals(Arrays.asList(1L, 2L), LongUtil.toLongList(Arrays.asList("1", "2")));
        assertTrue(ObjectUtils.notEqual("a", null));

        Date noon = local("2024-01-01 12:00:00");
        String oa = DateTimeUtils.convertToOADate(noon);
        // OLE Automation dates count days from 1899-12-30. 2024-01-01 is day 45292, and noon adds
        // 0.5.
        assertEquals("/OADate(45292.5)/", oa);
        assertEquals(noon, OlapDateUtils.olapDateToDate(oa));
        // The time uses hyphens instead of colons.
        assertEquals("2024-01-01T12-00-00", OlapDateUtils.getOlapDateString(noon));
        assertEquals(noon, OlapDateUtils.getDate("2024-01-01T12-00-00"));
        assertEquals(oa, OlapDateUtils.getOADateForSpreadJs("2024-01-01 12:00:00"));
        // The year, month and day markers are read, and the result is midnight.
        assertEquals(local("2024-03-05 00:00:00"), DateTimeUtils.parseStrDateAll("2024年03月05日"));
    }

    /** x reads any non-zero number as true; n keeps a float's decimal text. */
    @Test
    public void numbersToBooleanAndDecimal() {
        assertTrue(D.x(0.5));
        // 4294967296 is 2^32, which would give 0 if narrowed to int, so true shows the long is
        // read whole.
        assertTrue(D.x(4294967296L));
        assertFalse(D.x(new BigDecimal("0.0")));
        // As a double, 0.1f is 0.100000001490116..., so a result equal to 0.1 means the float's
        // decimal text is used.
        assertEquals(new BigDecimal("0.1"), D.n(0.1f));
        assertEquals(new BigDecimal("0.1"), D.n(0.1d));
    }

    /** Text that is no value of the kind: a throw where the code checks, null where it tolerates. */
    @Test
    public void rejectsBadText() {
        try {
            D.x("maybe");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("maybe"));
        }
        try {
            D.t("2024 01 02");
            fail();
        } catch (RuntimeException e) {
            // D.t rejects text without the dashes and colons.
            assertTrue(e.getMessage().contains("illegal datetime format"));
        }
        try {
            // A pattern it does not support throws rather than returning null.
            D.toDate("202401", "yyyyMM");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("Unknown date format"));
        }
        try {
            // A number is not accepted as an OLAP date, so a checked ParseException comes out.
            OlapDateUtils.getDate(5);
            fail();
        } catch (ParseException expected) {
        }
        // Single-digit month and day do not match, giving null rather than an error.
        assertNull(D.toDate("2024-1-2"));
        // Month 13 gives null instead of rolling into the next year.
        assertNull(DateTimeUtils.parseStrDateAll("2024-13-01"));
        assertNull(OlapDateUtils.getOlapDateString("nope"));
        // 2147483648 is Integer.MAX_VALUE + 1, so the conversion gives null.
        assertNull(D.toInteger("2147483648", false));
        // A negative id comes back as 0.
        assertEquals(0L, (long) IDUtils.toLong("-3"));
    }
}
