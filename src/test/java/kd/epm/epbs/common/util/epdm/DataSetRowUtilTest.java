/*
 * Checks DataSetRowUtil against fixed expectations. QFilter lists are evaluated on value arrays
 * that createRow built over one shared three-field meta, covering like and ilike, null tests, in
 * lists, and ordering on numbers, dates and text. Another test builds a row from a value map over
 * a business model whose fields decide the column types. It also checks that
 * EtlUtil.getSysPrimaryKey depends only on the values of the named fields. META and PLUS are
 * static and only read, so the tests can run in any order.
 */
package kd.epm.epbs.common.util.epdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.PersistedArrayRow;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.database.RowMetaPlus;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.EnumManDataTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelFieldBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.util.QFBuilder;

public class DataSetRowUtilTest {

    /**
     * Columns in the order row() fills them, typed as text, BigDecimal and Date; the ordering test
     * depends on these types.
     */
    private static final RowMeta META = new RowMeta(new Field[] {new Field("num", DataType.StringType),
            new Field("amt", DataType.BigDecimalType), new Field("day", DataType.DateType)});
    private static final RowMetaPlus PLUS = RowMetaPlus.form(META);

    /**
     * Goes through createRow rather than a literal array, so filters see the values as createRow
     * stores them from inputs such as "10" or a date string.
     */
    private static Object[] row(String num, Object amt, Object day) {
        return ((PersistedArrayRow) DataSetRowUtil.createRow(META, new Object[] {num, amt, day})).values();
    }

    /**
     * Wraps one condition in a one-element list, so each assertion tests a single operator alone.
     */
    private static boolean match(Object[] values, String property, String cp, Object value) {
        return DataSetRowUtil.filter(values, Arrays.asList(new QFilter(property, cp, value)), PLUS);
    }

    /** Filters built with QFBuilder, applied to rows made by createRow. */
    @Test
    public void filterRowsWithBuiltFilters() {
        // Amounts and dates go in as text; the fourth row gives the word NULL as its amount and B1
        // has no date.
        List<Object[]> rows = Arrays.asList(row("A1", "10", "2024-01-05 00:00:00"), row("A2", "-3.5", "2024-03-01 00:00:00"),
                row("B1", "7", null), row("A3", "NULL", "2023-12-31 00:00:00"));
        // Traced: A1 is dropped because 10 is neither below 8 nor null, B1 fails the like on its
        // first letter, A2 passes with -3.5 and A3 passes with its NULL amount.
        List<QFilter> filters = new QFBuilder("num", "like", "A%").add("amt", "<", 8).or("amt", "is null", null).toList();
        List<Object> hits = rows.stream().filter(r -> DataSetRowUtil.filter(r, filters, PLUS)).map(r -> r[0])
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("A2", "A3"), hits);
        // The in value is one comma-separated string and the date bound is inclusive: A1 sits
        // exactly on the bound and is listed, B1 is listed but has no date, A2 and A3 are not
        // listed.
        List<QFilter> dates = new QFBuilder("day", ">=", "2024-01-05 00:00:00").add("num", "in", "A1,B1").toList();
        assertEquals(Arrays.asList("A1"), rows.stream().filter(r -> DataSetRowUtil.filter(r, dates, PLUS)).map(r -> r[0])
                .collect(Collectors.toList()));
        // A null filter list accepts the row, while an empty value array fails a non-empty list.
        assertTrue(DataSetRowUtil.filter(rows.get(0), null, PLUS));
        assertFalse(DataSetRowUtil.filter(new Object[0], filters, PLUS));
    }

    @Test
    public void likePatterns() {
        Object[] abc = row("abc", null, null);
        // Without a wildcard like needs the whole value, so "ab" fails; % covers any run at either
        // end; like keeps case while ilike ignores it.
        assertTrue(match(abc, "num", "like", "abc"));
        assertFalse(match(abc, "num", "like", "abd"));
        assertFalse(match(abc, "num", "like", "ab"));
        assertTrue(match(abc, "num", "like", "ab%"));
        assertTrue(match(abc, "num", "like", "%bc"));
        assertTrue(match(abc, "num", "like", "%b%"));
        assertFalse(match(abc, "num", "like", "AB%"));
        assertTrue(match(abc, "num", "ilike", "AB%"));
        assertTrue(match(abc, "num", "ilike", "ABC"));
        // "%BC" matches "abc" once case is ignored, so the negation is false.
        assertFalse(match(abc, "num", "not ilike", "%BC"));
        assertTrue(match(abc, "num", "not like", "abd"));
        // a blank row value is no value
        Object[] blank = row(" ", null, null);
        assertFalse(match(blank, "num", "like", "ab%"));
        assertTrue(match(blank, "num", "not like", "ab%"));
        // A null pattern matches the blank value, unlike the pattern above.
        assertTrue(match(blank, "num", "like", null));
    }

    @Test
    public void orderingNeedsNumbersOrDates() {
        Object[] five = row("abc", 5, "2024-01-05 00:00:00");
        assertTrue(match(five, "amt", ">=", 5));
        // The bound may be text: "5" compares as the number 5, and both >= and <= include
        // equality.
        assertTrue(match(five, "amt", "<=", "5"));
        assertFalse(match(five, "amt", ">=", 6));
        assertFalse(match(five, "amt", "<=", 4));
        assertTrue(match(five, "amt", "<=", 10));
        // text values are not ordered at all
        for (String cp : new String[] {">", "<", ">=", "<="}) {
            // The operator is the assertion message so a failure names it; even >= against the
            // identical "abc" fails.
            assertFalse(cp, match(five, "num", cp, "5"));
            assertFalse(cp, match(five, "num", cp, "abc"));
        }
        // The same instant passes >= and <= but fails >, and an earlier bound fails <=.
        assertTrue(match(five, "day", ">=", "2024-01-05 00:00:00"));
        assertTrue(match(five, "day", "<=", "2024-01-05 00:00:00"));
        assertFalse(match(five, "day", "<=", "2024-01-04 00:00:00"));
        assertFalse(match(five, "day", ">", "2024-01-05 00:00:00"));
    }

    /** A row from a map over a business model's fields, and its system key. */
    @Test
    public void createRowOverModel() {
        BizModelBean model = new BizModelBean();
        Map<String, IBizModelDim> dims = new LinkedHashMap<>();
        // Enum fields take their column type from the enum data type: currency gives BigDecimal,
        // date gives Date, text gives String.
        dims.put("cur", field(model, "cur", BizModelErDataTypeEnum.ENUMTP, EnumManDataTypeEnum.CURRENCY));
        dims.put("when", field(model, "when", BizModelErDataTypeEnum.ENUMTP, EnumManDataTypeEnum.DATETP));
        dims.put("txt", field(model, "txt", BizModelErDataTypeEnum.ENUMTP, EnumManDataTypeEnum.TXT));
        dims.put("amt", field(model, "amt", BizModelErDataTypeEnum.NUMBER, null));
        dims.put("cnt", field(model, "cnt", BizModelErDataTypeEnum.INTEGER, null));
        model.setBizModelDimMap(dims);
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("extra", 9L);
        values.put("cur", "12.50");
        values.put("when", "2024-02-03");
        values.put("txt", "x");
        values.put("amt", "-n/a");
        Row row = DataSetRowUtil.createRow(values, model);
        RowMeta meta = ((PersistedArrayRow) row).getRowMeta();
        // Keys outside the model come first, typed from their value (9L gives Long), then the
        // model fields in dims order, including cnt, which has no value.
        assertEquals("[extra:Long, cur:BigDecimal, when:Date, txt:String, amt:BigDecimal, cnt:Integer]", meta.toString());
        assertEquals(new BigDecimal("12.50"), row.get("cur"));
        assertTrue(row.get("when") instanceof Date);
        // Text that does not parse stays as given in a BigDecimal column, while "-1.5" below
        // becomes a BigDecimal.
        assertEquals("-n/a", row.get("amt"));
        assertEquals(null, row.get("cnt"));
        // The true flag leaves one of the six columns out.
        assertEquals(5, ((PersistedArrayRow) DataSetRowUtil.createRow(values, model, true)).getRowMeta().getFieldCount());
        values.put("amt", "-1.5");
        assertEquals(new BigDecimal("-1.5"), DataSetRowUtil.createRow(values, model).get("amt"));

        Map<String, Object> other = new LinkedHashMap<>();
        other.put("txt", "x");
        other.put("cur", "12.50");
        // Only cur and txt feed the key; the other entries in values do not affect it.
        String key = EtlUtil.getSysPrimaryKey(new java.util.HashSet<>(Arrays.asList("cur", "txt")), values);
        // Same values in another map and set order give the same key, and changing txt from x to y
        // changes it.
        assertEquals(key, EtlUtil.getSysPrimaryKey(new java.util.HashSet<>(Arrays.asList("txt", "cur")), other));
        other.put("txt", "y");
        assertNotEquals(key, EtlUtil.getSysPrimaryKey(new java.util.HashSet<>(Arrays.asList("txt", "cur")), other));
    }

    /**
     * An anonymous subclass whose initializer block calls the setters, so each field is built and
     * typed in one expression.
     */
    private static BizModelFieldBean field(BizModelBean model, String number, BizModelErDataTypeEnum type,
            EnumManDataTypeEnum enumType) {
        return new BizModelFieldBean(model) {
            {
                setNumber(number);
                setDataType(type);
                setEnumDataType(enumType);
            }
        };
    }
}
