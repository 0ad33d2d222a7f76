/*
 * Checks the lookup helpers of several enums by value, number, code, name and localized name,
 * including the fallbacks for unknown keys, and DataModelFieldDataTypeEnum's validity checks, type
 * mapping and parsing. One test walks every AppRangeConvertEnum entry that has a range and checks
 * that the range leads back to that entry with a matching index. Another covers values of the
 * wrong type and unknown names, which give false, null or KDBizException depending on the method.
 */
package kd.epm.epbs.common.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.check.AccountTypeEnum;
import kd.epm.epbs.common.check.ExchangeTypeEnum;
import kd.epm.epbs.common.constant.epdm.EPMDBalanceConstant;
import kd.epm.epbs.common.enums.epdm.DataModelFieldDataTypeEnum;

public class EnumLookupTest {

    /** Lookups by code, number, value and localized name, and the type conversions. */
    @Test
    public void looksUp() {
        // getRangeByVal takes a number or text; 50 gives ALL, and an unknown value such as abc
        // falls back to ONLY.
        assertSame(RangeEnum.ALL, RangeEnum.getRangeByVal(50));
        assertSame(RangeEnum.ONLY, RangeEnum.getRangeByVal("abc"));
        assertSame(RangeEnum.PEERS, RangeEnum.getRangeByNumber("Peers"));
        assertSame(RangeEnum.ALL, RangeEnum.getRangeByName(RangeEnum.ALL.getName()));
        assertEquals("所有下级_含自己", RangeEnum.ALL.getName());
        assertSame(AppRangeConvertEnum.ALL_DETAIL, AppRangeConvertEnum.getByRange(RangeEnum.ALL_DETAIL));
        // getByEb(60) finds the entry whose range is PEERS_EXCLUDE.
        assertSame(RangeEnum.PEERS_EXCLUDE, AppRangeConvertEnum.getByEb(60).getRange());
        assertSame(AccountTypeEnum.liab, AccountTypeEnum.getByName("负债"));
        assertSame(ExchangeTypeEnum.unConvert, ExchangeTypeEnum.getByCode("0"));
        assertSame(EPMDBalanceConstant.SourceType.D, EPMDBalanceConstant.SourceType.getByCode("d"));
        // An unknown app number falls back to EPBS.
        assertSame(AppTypeEnum.EPBS, AppTypeEnum.getEnumByAppnum("zz"));
        // The %s in the format text is replaced by Z9, and the filled format comes back as the
        // loaded text.
        assertEquals("编码“Z9”", new MultiLangEnumBridge("编码“%s”", "k1", "epm-epbs-common", "Z9").loadKDString());

        // getBy matches the name regardless of case.
        assertSame(DataModelFieldDataTypeEnum.VARCHAR, DataModelFieldDataTypeEnum.getBy("Varchar"));
        // validity(type, text) checks that the text parses for that type: 1.5 as decimal and a
        // plain date as datetime pass, x as int fails.
        assertTrue(DataModelFieldDataTypeEnum.validity("decimal", "1.5"));
        assertFalse(DataModelFieldDataTypeEnum.validity("int", "x"));
        assertTrue(DataModelFieldDataTypeEnum.validity("datetime", "2024-01-02"));
        // Filters on long fields use the BigDecimal type.
        assertEquals(DataType.BigDecimalType, DataModelFieldDataTypeEnum.getFilterDataType("long"));
        assertSame(DataModelFieldDataTypeEnum.DATETIME, DataModelFieldDataTypeEnum.iscxToEpdmTypeEnum("timestamp"));
        // parseObject keeps the scale: 1.50 stays 1.50, which BigDecimal.equals requires.
        assertEquals(new BigDecimal("1.50"), DataModelFieldDataTypeEnum.DECIMAL.parseObject("1.50"));
        // y parses to true for BOOLEAN.
        assertEquals(Boolean.TRUE, DataModelFieldDataTypeEnum.BOOLEAN.parseObject("y"));
    }

    /** Each range finds its own convert entry, and the level codes give the level ranges. */
    @Test
    public void everyRangeConvertsToItself() {
        for (AppRangeConvertEnum e : AppRangeConvertEnum.values()) {
            if (e.getRange() != null) {
                // getByRange must return this same entry, so two entries sharing a range would
                // fail here.
                assertSame(e, AppRangeConvertEnum.getByRange(e.getRange()));
                // The entry's eb code equals its range's index.
                assertEquals(e.getRange().getIndex(), e.getEbInt());
            }
        }
        // bcm code 170 gives the LEVEL range.
        assertSame(RangeEnum.LEVEL, AppRangeConvertEnum.getByBcm(170).getRange());
    }

    /** A date type takes a Date or date text only; other values are invalid, unknown names throw. */
    @Test
    public void dateTypesRejectOtherValues() {
        assertTrue(DataModelFieldDataTypeEnum.DATE.validity(new Date()));
        assertFalse(DataModelFieldDataTypeEnum.DATE.validity(5));
        assertFalse(DataModelFieldDataTypeEnum.DATETIME.validity(null));
        assertFalse(DataModelFieldDataTypeEnum.TIME.validity("x"));
        // VARCHAR accepts any value, here the number 5.
        assertTrue(DataModelFieldDataTypeEnum.VARCHAR.validity(5));
        // An unknown type name makes validity false and getBy null, while get throws
        // KDBizException.
        assertFalse(DataModelFieldDataTypeEnum.validity("nosuch", "a"));
        assertNull(DataModelFieldDataTypeEnum.getBy("nosuch"));
        try {
            DataModelFieldDataTypeEnum.get("nosuch");
            fail();
        } catch (KDBizException expected) {
        }
        try {
            // An unknown bcm code throws instead of returning null.
            AppRangeConvertEnum.getByBcm(999);
            fail();
        } catch (KDBizException expected) {
        }
    }
}
