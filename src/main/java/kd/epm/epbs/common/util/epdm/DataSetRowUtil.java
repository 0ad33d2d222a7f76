/*
 * Builds algo Rows from maps or value arrays and evaluates QFilter conditions in memory against a
 * row's raw values. Every row-building path ends in createRow(RowMeta, Object[]), which coerces
 * each value to its field's declared type before handing the array to RowFactory; field types come
 * either from the Java class of each value or from the dimension types of a BizModelBean.
 * Filtering runs filter, then filterSingle for each top-level condition and its nests, then
 * doFilter, which dispatches on the operator to the comparison helpers below. Across these
 * helpers, the text "NULL" is treated like a missing value. The shared FastDateFormat instances
 * are thread-safe, so concurrent calls can use them.
 */
package kd.epm.epbs.common.util.epdm;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.PersistedArrayRow;
import kd.bos.algo.dataset.RowFactory;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.epm.epbs.common.database.RowMetaPlus;
import kd.epm.epbs.common.enums.DbFieldDateTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.IBizModelDim;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.D;
import kd.epm.epbs.common.util.StringUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class DataSetRowUtil {

    private final static String DOT = ".";
    private final static String mddDateFormat = "yyyy-MM-dd'T'HH-mm-ss";

    private final static FastDateFormat dateFormat = FastDateFormat.getInstance(mddDateFormat);

    private final static FastDateFormat normalFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    /**
     * The two quote characters around T do not appear in formatted text, so a string in this
     * pattern is 19 characters long (21 minus 2); createRow uses this length to pick this parser.
     */
    private final static int mddDateFormatLen = mddDateFormat.length() - 2;

    /**
     * Looks the field up by name, writes the value into the array taken from the row, then
     * rebuilds the row through createRow so the new value gets the same type coercion as every
     * other field. The argument must be a PersistedArrayRow or the cast throws, and callers must
     * use the returned row.
     */
    public static Row setValue(Row row, String nameOrAlias, Object value) {
        PersistedArrayRow persistedArrayRow = (PersistedArrayRow) row;
        RowMeta rowMeta = persistedArrayRow.getRowMeta();
        int fieldIndex = rowMeta.getFieldIndex(nameOrAlias);
        Object[] values = persistedArrayRow.values();
        values[fieldIndex] = value;
        row = createRow(rowMeta, values);
        return row;
    }

    /**
     * Same as the name-based overload but skips the lookup; an index outside the row's width
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Row setValue(Row row, int fieldIndex, Object value) {
        PersistedArrayRow persistedArrayRow = (PersistedArrayRow) row;
        RowMeta rowMeta = persistedArrayRow.getRowMeta();
        Object[] values = persistedArrayRow.values();
        values[fieldIndex] = value;
        row = createRow(rowMeta, values);
        return row;
    }

    /**
     * A null or empty map gives null instead of a row. Columns follow the map's iteration order,
     * and each field's type comes from its value's class, so a null value makes a NullType field.
     */
    public static Row createRow(Map<String, Object> row) {
        if (null == row || row.isEmpty()) {
            return null;
        }
        int size = row.size();
        Field[] fields = new Field[size];
        Object[] values = new Object[size];
        int i = 0;
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            fields[i] = new Field(entry.getKey(), getObjectDataType(entry.getValue()));
            values[i++] = entry.getValue();
        }
        return createRow(new RowMeta(fields), values);
    }

    public static Row createRow(Map<String, Object> row, BizModelBean bizModel) {
        return createRow(row, bizModel, false);
    }

    /**
     * Keys that are not model dimensions become leading custom columns typed by their values,
     * followed by one column per dimension typed by its DbFieldDateTypeEnum. With missing false,
     * every dimension gets a column and absent ones hold null; with missing true, only dimensions
     * present in the map are kept. Example: dimensions a, b, c and map {a:1, x:"s"} give four
     * columns x, a, b, c (b and c null) when missing is false, and two columns x, a when it is
     * true.
     */
    public static Row createRow(Map<String, Object> row, BizModelBean bizModel, boolean missing) {
        if (null == row || row.isEmpty()) {
            return null;
        }
        if (null == bizModel || CollectionUtils.isEmpty(bizModel.getBizModelDimCollection())) {
            throw new KDBizException("Empty BizModel Error.");
        }

        Map<String, IBizModelDim> bizModelDimMap = bizModel.getBizModelDimMap();
        // Custom columns follow HashMap order, not the order of the incoming map.
        Map<String, DataType> customs = new HashMap<>(8);
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            if (!bizModelDimMap.containsKey(entry.getKey())) {
                customs.put(entry.getKey(), getObjectDataType(entry.getValue()));
            }
        }
        int customSize = customs.size();
        int size;
        if (missing) {
            size = row.size();
        } else {
            size = bizModelDimMap.size() + customSize;
        }
        Field[] fields = new Field[size];
        Object[] values = new Object[size];
        int i = 0;
        if (customSize > 0) {
            for (Map.Entry<String, DataType> entry : customs.entrySet()) {
                fields[i] = new Field(entry.getKey(), entry.getValue());
                values[i++] = row.getOrDefault(entry.getKey(), null);
            }
        }
        for (Map.Entry<String, IBizModelDim> entry : bizModelDimMap.entrySet()) {
            if (missing && !row.containsKey(entry.getKey())) {
                continue;
            }
            // A dimension whose enum is null makes the switch throw NullPointerException.
            DbFieldDateTypeEnum dateType = entry.getValue().getDbFieldDateTypeEnum();
            switch (dateType) {
                case BIGDECIMAL:
                case DECIMAL:
                    fields[i] = new Field(entry.getKey(), DataType.BigDecimalType);
                    break;
                case DATETIME:
                    fields[i] = new Field(entry.getKey(), DataType.DateType);
                    break;
                case INTEGER:
                    fields[i] = new Field(entry.getKey(), DataType.IntegerType);
                    break;
                case LONG:
                    fields[i] = new Field(entry.getKey(), DataType.LongType);
                    break;
                case BOOLEAN:
                    fields[i] = new Field(entry.getKey(), DataType.BooleanType);
                    break;
                // Any other column kind becomes a string field.
                default:
                    fields[i] = new Field(entry.getKey(), DataType.StringType);
                    break;
            }
            values[i++] = row.getOrDefault(entry.getKey(), null);
        }
        return createRow(new RowMeta(fields), values);
    }

    /**
     * Coerces the array in place, field by field, before building the row. Date fields: null and
     * "NULL" are left unchanged, a Date is kept, and other values are parsed to a Date. Decimal
     * fields are handled in the next branch. For all other types, only null and "NULL" are
     * normalized, both to null.
     */
    public static Row createRow(RowMeta rowMeta, Object[] values) {
        if (null != values && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                DataType dataType = rowMeta.getField(i).getDataType();
                if (dataType.equals(DataType.DateType)) {
                    if(values[i] == null || "NULL".equals(D.s(values[i]))){
                        continue;
                    }
                    if (values[i] instanceof Date) { // 如果已经是 date，就不再转换，防止错的
                        continue;
                    }
                    String sData = D.s(values[i]);
                    if (null == sData) {
                        values[i] = null;
                    } else {
                        Date date;
                        // A 19-character string containing T is read with the T pattern; anything
                        // else goes to D.toDate. When parsing returns null, the original value
                        // stays in the array.
                        if (sData.length() == mddDateFormatLen && sData.contains("T")) {
                            date = DataSetRowUtil.toDate(sData);
                        } else {
                            date = D.toDate(sData);
                        }
                        if (null != date) {
                            values[i] = date;
                        }
                    }
                } else if (dataType.equals(DataType.BigDecimalType)) {
                    // Decimal fields: null or "NULL" becomes null, and a BigDecimal is kept.
                    // Numeric text, with one leading minus allowed, is converted by
                    // DataType.convertValue, and other text is kept as a string. Example: "-12.5"
                    // is stripped to "12.5", passes isNumeric, and is converted, while "1e5" fails
                    // isNumeric and stays text.
                    if (null != values[i] && !"NULL".equals(D.s(values[i]))) {
                        if (values[i] instanceof BigDecimal) {
                            continue;
                        }
                        String num = D.s(values[i]);
                        // 去掉负号后再判断是否为数字
                        if (StringUtils.isNotEmpty(num) && num.startsWith("-")) {
                            num = num.substring(1);
                        }
                        if (isNumeric(num)) {
                            values[i] = DataType.convertValue(dataType, values[i]);
                        } else {
                            values[i] = D.s(values[i]);
                        }
                    } else {
                        values[i] = null;
                    }
                } else {
                    if (null == values[i] || "NULL".equals(D.s(values[i]))) {
                        values[i] = null;
                    }
                }
            }
        }
        return RowFactory.createRow(rowMeta, values, false);
    }

    /**
     * Parses the T pattern and returns null instead of throwing when the text does not fit it.
     */
    public static Date toDate(String val) {
        try {
            return dateFormat.parse(val);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text and returns null when it does not fit; the comparison
     * helpers try this form first for filter values.
     */
    public static Date toNormalDate(String val) {
        try {
            return normalFormat.parse(val);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Holds one evaluated nested condition: its text, its value, its result rs, and whether it
     * joins the chain with AND. In this class, only rs and isAnd are read back, when filterSingle
     * folds the chain.
     */
    public static class FilterParam {

        String express;
        Object param;
        boolean rs;
        boolean isAnd;

        public FilterParam(String express, Object param, boolean rs, boolean isAnd) {
            this.express = express;
            this.param = param;
            this.rs = rs;
            this.isAnd = isAnd;
        }

        public String getExpress() {
            return express;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public Object getParam() {
            return param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public boolean isRs() {
            return rs;
        }

        public void setRs(boolean rs) {
            this.rs = rs;
        }

        public boolean isAnd() {
            return isAnd;
        }

        public void setAnd(boolean and) {
            isAnd = and;
        }
    }


    /**
     * Treats a null or empty filter list as matching every non-empty row.
     */
    public static boolean filter(Object[] values, List<QFilter> filters, RowMetaPlus rowMeta) {
        return filter(values, filters, rowMeta, CollectionUtils.isEmpty(filters));
    }

    /**
     * An empty row is rejected before emptyFilter is checked. Top-level filters are combined with
     * AND, and once the result is false, the && stops later filters from being evaluated. When
     * emptyFilter is false but the list holds no filters, flag stays null and the result is false;
     * a null list in that case throws NullPointerException in the loop.
     */
    public static boolean filter(Object[] values, List<QFilter> filters, RowMetaPlus rowMeta, boolean emptyFilter) {
        if (null == values || values.length == 0) {
            return false;
        }
        if (emptyFilter) {
            return true;
        }
        Boolean flag = null;
        for (QFilter filter : filters) {
            if (flag == null) {
                flag = filterSingle(rowMeta, values, filter);
            } else {
                flag = flag && filterSingle(rowMeta, values, filter);
            }
        }

        return flag == null ? false : flag;
    }

    /**
     * A filter on property "1" with value "1" is a constant: with "=" it is true and with "!=" it
     * is false, and no field is looked up. Any other filter is evaluated against its field by
     * doFilter.
     */
    private static Boolean filterSingle(RowMetaPlus rowMeta, Object[] values, QFilter filter) {
        boolean flag = false;
        if (filter.getProperty().equals("1") && "1".equals(String.valueOf(filter.getValue())) && filter.getCP().equals("=")) {
            flag = true;
        } else if (filter.getProperty().equals("1") && "1".equals(String.valueOf(filter.getValue())) && filter.getCP().equals("!=")) {
            flag = false;
        } else {
            flag = doFilter(rowMeta, values, filter);
        }

        // Every nested filter is evaluated recursively before folding, and then the results are
        // applied strictly left to right with no precedence between AND and OR. Example: base true
        // with nests [AND false, OR true] gives (true && false) || true = true.
        List<QFilter.QFilterNest> nests = filter.getNests(false);
        LinkedList<FilterParam> chains = new LinkedList<>();
        if (CollectionUtils.isNotEmpty(nests)) {
            for (QFilter.QFilterNest nest : nests) {
                QFilter f = nest.getFilter();
                chains.add(new FilterParam(f.toCurrentString(), f.getValue(), filterSingle(rowMeta, values, f), nest.isAnd()));
            }
        }
        if (!chains.isEmpty()) {
            for (FilterParam param : chains) {
                if (param.isAnd()) {
                    flag = flag && param.isRs();
                } else {
                    flag = flag || param.isRs();
                }
            }
        }
        return flag;
    }

    /**
     * The field index comes from the filter's property, and the row value at that index is what
     * each operator compares. Range operators stay false when needCompare rejects either side, and
     * an operator not listed throws KDBizException.
     */
    private static boolean doFilter(RowMetaPlus rowMeta, Object[] values, QFilter filter) {
        int idx = rowMeta.getFieldIndex(filter.getProperty());
        Field field = rowMeta.getField(idx);
        Object value = values[idx];
        boolean flag = false;

        // Lowercasing with Locale.ROOT lets upper-case forms such as "IN" or "NOT LIKE" reach the
        // lower-case labels without locale-specific case rules.
        String cp = filter.getCP().toLowerCase(Locale.ROOT);
        switch (cp) {
            case "=":
                flag = equals(values, idx, filter, field);
                break;
            case ">":
                if (!needCompare(value, filter)) {
                    break;
                }
                flag = largeThan(values, idx, filter, field);
                break;
            case "<":
                if (!needCompare(value, filter)) {
                    break;
                }
                flag = lessThan(values, idx, filter, field);
                break;
            case ">=":
                if (!needCompare(value, filter)) {
                    break;
                }
                // Dates are compared as in "<"; other values through compareObjects, which gives -1
                // when either side is not numeric, so such values never pass ">=" or "<=".
                flag = DataType.DateType.equals(field.getDataType()) ? !lessThan(values, idx, filter, field)
                        : compareObjects(value, filter.getValue()) >= 0;
                break;
            case "<=":
                if (!needCompare(value, filter)) {
                    break;
                }
                flag = DataType.DateType.equals(field.getDataType()) ? !largeThan(values, idx, filter, field)
                        : compareObjects(filter.getValue(), value) >= 0;
                break;
            case "!=":
            case "<>":
                flag = !equals(values, idx, filter, field);
                break;
            case "in":
                flag = in(values, idx, filter, field);
                break;
            case "not in":
                flag = !in(values, idx, filter, field);
                break;
            case "is null":
                // The raw value is compared with "NULL" without trimming, next to the D.s null
                // test.
                flag = D.s(values[idx]) == null || "NULL".equals(values[idx]);
                break;
            case "is not null":
                flag = D.s(values[idx]) != null && !"NULL".equals(values[idx]);
                break;
            // String.matches requires the whole value to match the regular expression. A null
            // value matches only a null pattern, and an invalid pattern throws
            // PatternSyntaxException.
            case "match":
                String val = D.s(values[idx]);
                if (null == val) {
                    flag = D.s(filter.getValue()) == null;
                    break;
                }
                String match = D.s(filter.getValue());
                if (null == match) {
                    flag = false;
                    break;
                }
                flag = val.matches(D.s(filter.getValue()));
                break;
            case "exists":
                flag = exists(values, idx, filter);
                break;
            case "not exists":
                flag = !exists(values, idx, filter);
                break;
            case "like":
            case "ftlike":
            case "ilike":
                flag = iLike(values, idx, filter);
                break;
            case "not like":
            case "not ilike":
                flag = !iLike(values, idx, filter);
                break;
            default:
                throw new KDBizException("UnKnown QCP:" + filter.getCP());
        }
        return flag;
    }

    /**
     * Substring containment: true when the value's text contains the filter value's text; an empty
     * value or "NULL" is never a match.
     */
    public static boolean exists(Object[] values, int idx, QFilter filter) {
        String val = D.s(values[idx]);
        if ("NULL".equals(val)) {
            return false;
        }
        if (StringUtils.isEmpty(val)) {
            return false;
        }
        return val.contains(D.s(filter.getValue()));
    }

    /**
     * The filter value may be a List, a Set, an Object array or comma-separated text, and each
     * element is compared with equals, so numbers and dates are normalized. Example: value "B"
     * with filter "A, B" splits into "A" and " B"; s() trims " B" to "B", so the result is true. A
     * primitive array fails the Object[] cast.
     */
    public static boolean in(Object[] values, int idx, QFilter filter, Field field) {
        check:
        if (null != filter.getValue()) {
            List<Object> list = null;
            if (filter.getValue() instanceof List) {
                list = (List<Object>) filter.getValue();
                for (Object obj : list) {
                    if (equals(values[idx], obj, field)) {
                        return true;
                    }
                }

            } else if (filter.getValue() instanceof Set) {
                Set<Object> set = (Set<Object>) filter.getValue();
                for (Object obj : set) {
                    if (equals(values[idx], obj, field)) {
                        return true;
                    }
                }
            } else if (filter.getValue().getClass().isArray()) {
                Object[] array = (Object[]) filter.getValue();
                for (Object obj : array) {
                    if (equals(values[idx], obj, field)) {
                        return true;
                    }
                }
                list = Arrays.asList(array);
            } else {
                String s = D.s(filter.getValue());
                if (null == s) {
                    break check;
                }
                Object[] array = s.split(",");
                for (Object obj : array) {
                    if (equals(values[idx], obj, field)) {
                        return true;
                    }
                }
                list = Arrays.asList(array);
            }

            // A Set leaves list null, so a set value skips the empty-value rule below and returns
            // false.
            if (null == list || list.isEmpty()) {
                break check;
            }
            // 值为空时，按列表中是否含空值判断
            if (null == values[idx]) {
                // Only reached when no element matched directly, so a null value is accepted when
                // the list holds null, "NULL" or an empty string.
                return list.contains(null) || list.contains("NULL") || list.contains("");
            }
            String s = String.valueOf(values[idx]).trim();
            if (s.isEmpty() || "NULL".equals(s)) {
                return list.contains(null) || list.contains("NULL") || list.contains("");
            }

            for (Object obj : list) {
                if (equals(values[idx], obj, field)) {
                    return true;
                }
            }

        }
        return false;
    }

    public static boolean iLike(Object[] values, int idx, QFilter filter) {
        String s = D.s(values[idx]);
        if (null == s) {
            return D.s(filter.getValue()) == null;
        }
        String val = D.s(filter.getValue());
        if (StringUtils.isEmpty(val) || StringUtils.isEmpty(val.trim())) {
            return false;
        }
        val = val.trim();
        // "like" and "ftlike" compare with case intact. Only "%" at the ends is a wildcard: "a%b"
        // neither starts nor ends with it, so it must equal the value exactly.
        if (filter.getCP().toLowerCase(Locale.ROOT).contains("ilike")) {
            s = s.toLowerCase(Locale.ROOT);
            val = val.toLowerCase(Locale.ROOT);
        }

        // The pattern is trimmed. "%ab%" tests contains "ab", "%ab" tests endsWith "ab", "ab%"
        // tests startsWith "ab", and a pattern without a leading or trailing "%" must equal the
        // value. A lone "%" becomes an empty suffix and matches every non-blank value. ilike and
        // not ilike ignore case.
        if (val.length() > 1 && val.startsWith("%") && val.endsWith("%")) {
            val = val.substring(1, val.length() - 1);
            return s.contains(val);
        }

        if (val.startsWith("%")) {
            val = val.substring(1);
            return s.endsWith(val);
        }
        if (!val.endsWith("%")) {
            return s.equals(val);
        }
        val = val.substring(0, val.length() - 1);
        return s.startsWith(val);
    }

    /**
     * Gates the four range operators: the row value must be non-empty and not "NULL" in any case,
     * and the filter value must have text.
     */
    public static boolean needCompare(Object value, QFilter filter) {
        boolean result = false;
        if (!ObjectUtils.isEmpty(value)
                && !"NULL".equalsIgnoreCase(value.toString())
                && filter.getValue() != null
                && D.s(filter.getValue()) != null) {
            result = true;
        }
        return result;
    }

    /**
     * For date fields, the row value goes through ObjectToDate. A filter value that is a Date is
     * used directly; other values are tried first in the "yyyy-MM-dd HH:mm:ss" form and then
     * through ObjectToDate. An unparsable row date gives false, while an unparsable filter date
     * gives true. Other fields compare numerically, so non-numeric text is never greater.
     */
    public static boolean largeThan(Object[] values, int idx, QFilter filter, Field field) {
        Object value = values[idx];
        if (null == value
                || StringUtils.isBlank(value.toString())
                || "NULL".equalsIgnoreCase(value.toString())) {
            return false;
        }
        if (null == filter.getValue() || D.s(filter.getValue()) == null) {
            return false;
        }
        if (DataType.DateType.equals(field.getDataType())) {
            Date dateLeft = ObjectToDate(value);
            Date dateRight;
            if (filter.getValue() instanceof Date) {
                dateRight = (Date) filter.getValue();
            } else {
                dateRight = toNormalDate(D.s(filter.getValue()));
                if (null == dateRight) {
                    dateRight = ObjectToDate(filter.getValue());
                }
            }
            if (null == dateLeft) {
                return false;
            }
            if (null == dateRight) {
                return true;
            }
            return dateLeft.after(dateRight);
        }
        return compareObjects(value, filter.getValue()) > 0;
    }

    /**
     * Mirrors largeThan but with the sides swapped. Here an unparsable row date gives true and an
     * unparsable filter date gives false, which makes ">=" on dates (computed as the negation of
     * this method) false for such a row.
     */
    public static boolean lessThan(Object[] values, int idx, QFilter filter, Field field) {
        Object value = values[idx];
        if (null == value
                || StringUtils.isBlank(value.toString())
                || "NULL".equalsIgnoreCase(value.toString())) {
            return false;
        }
        if (null == filter.getValue() || D.s(filter.getValue()) == null) {
            return false;
        }
        if (DataType.DateType.equals(field.getDataType())) {
            Date dateLeft = ObjectToDate(value);
            Date dateRight;
            if (filter.getValue() instanceof Date) {
                dateRight = (Date) filter.getValue();
            } else {
                dateRight = toNormalDate(D.s(filter.getValue()));
                if (null == dateRight) {
                    dateRight = ObjectToDate(filter.getValue());
                }
            }
            if (null == dateLeft) {
                return true;
            }
            if (null == dateRight) {
                return false;
            }
            return dateLeft.before(dateRight);
        }
        return compareObjects(filter.getValue(), value) > 0;
    }

    public static boolean equals(Object[] values, int idx, QFilter filter, Field field) {
        return equals(values[idx], filter.getValue(), field);
    }

    /**
     * A null or "NULL" value equals a null filter or one whose trimmed text is empty or "NULL".
     * Date fields compare by millisecond after parsing both sides. Everything else compares
     * through s(), which normalizes numbers: BigDecimal 1.50 and "1.5" both become "1.5", and
     * Double 2.0 and Integer 2 both become "2".
     */
    public static boolean equals(Object value, Object filter, Field field) {
        if (null == value || "NULL".equals(value)) {
            if(null == filter){
                return true;
            }
            String s = String.valueOf(filter).trim();
            return s.isEmpty() || "NULL".equals(s);
        }
        if (DataType.DateType.equals(field.getDataType())) {
            Date dateLeft = ObjectToDate(value);
            Date dateRight;
            if (filter instanceof Date) {
                dateRight = (Date) filter;
            } else {
                if(null == filter){
                    // With no filter value, a non-null row value still matches if it cannot be
                    // read as a date.
                    return null == dateLeft;
                }
                dateRight = toNormalDate(String.valueOf(filter));
                if (null == dateRight) {
                    dateRight = ObjectToDate(filter);
                }
            }

            if (null == dateLeft) {
                return dateRight == null;
            }
            if (null != dateRight) {
                return dateLeft.getTime() == dateRight.getTime();
            }
            return false;
        }
        return s(value).equals(s(filter));
    }

    /**
     * Empty text or "NULL" in any case gives null. Other text is tried with the T pattern first
     * and then with D.toDate, and the result is null when both fail.
     */
    public static Date ObjectToDate(Object obj) {
        if (obj instanceof Date) {
            return (Date) obj;
        }
        String s = D.s(obj);
        if (StringUtils.isEmpty(s)
                || "NULL".equalsIgnoreCase(s)) {
            return null;
        }
        Date date = toDate(s);
        if (null == date) {
            date = D.toDate(s);
        }
        return date;
    }

    /**
     * Only numbers are ordered. Both sides go through Double, so "0.1" and "0.10" compare as 0 and
     * "10" against "9.5" gives 1. Very long digit strings are rounded by the double conversion.
     */
    public static int compareObjects(Object obj1, Object obj2) {
        String str1 = objectToString(obj1);
        String str2 = objectToString(obj2);
        // 处理null情况
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null || str2 == null) {
            return -1;
        }
        // 判断是否为数字
        boolean isNumeric1 = isNumeric(str1);
        boolean isNumeric2 = isNumeric(str2);

        // 两个都有效，进行数值比较
        if (isNumeric1 && isNumeric2) {
            return Double.compare(Double.parseDouble(str1), Double.parseDouble(str2));
        }

        // 至少一个不是数字，不允许大于等于小于
        return -1;
    }

    /**
     * A BigDecimal is written without exponent notation, and empty text is reported as null so
     * compareObjects treats it like a missing value.
     */
    public static String objectToString(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof BigDecimal) {
            return ((BigDecimal) o).toPlainString();
        }
        String s = o.toString();
        if (s == null) {
            return null;
        }
        return s.isEmpty() ? null : s;
    }

    /**
     * Produces the text used for equality: null, empty, blank and "NULL" all become "NULL", and
     * Double, Float and BigDecimal lose trailing zeros. Example: BigDecimal 100.00 strips to 1E+2,
     * and toPlainString writes it back as "100".
     */
    public static String s(Object o) {
        if (o == null) {
            return "NULL";
        }
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).stripTrailingZeros().toPlainString();
        } else if (o instanceof Double) {
            return BigDecimal.valueOf((double) o).stripTrailingZeros().toPlainString();
        } else if (o instanceof Float) {
            return BigDecimal.valueOf((float) o).stripTrailingZeros().toPlainString();
        }
        String s = o.toString();
        if (isNull(s)) {
            return "NULL";
        }
        s = s.trim();
        return s.isEmpty() ? "NULL" : s;
    }

    public static boolean isNull(String s) {
        return s == null || s.isEmpty() || s.equals("NULL");
    }

    /**
     * Matches the end of the lower-cased class name, so the order of the checks decides overlaps.
     * java.sql.Timestamp ends in "timestamp" and gets TimestampType, while java.time.LocalDateTime
     * ends in "datetime" and gets DateType, as do LocalDate and java.sql.Date. Classes ending in
     * "dynamicobject" map to LongType, and unmatched classes such as Short get UnknownType.
     */
    public static DataType getObjectDataType(Object value) {
        if (null == value) {
            return DataType.NullType;
        }
        String clazz = value.getClass().getName().toLowerCase(Locale.ROOT);
        if (clazz.endsWith("string")) {
            return DataType.StringType;
        } else if (clazz.endsWith("date") || clazz.endsWith("datetime")) {
            return DataType.DateType;
        } else if (clazz.endsWith("boolean")) {
            return DataType.BooleanType;
        } else if (clazz.endsWith("double")) {
            return DataType.DoubleType;
        } else if (clazz.endsWith("integer")) {
            return DataType.IntegerType;
        } else if (clazz.endsWith("long") || clazz.endsWith("dynamicobject")) {
            return DataType.LongType;
        } else if (clazz.endsWith("timestamp") || clazz.endsWith("time")) {
            return DataType.TimestampType;
        } else if (clazz.endsWith("decimal")) {
            return DataType.BigDecimalType;
        }
        return DataType.UnknownType;
    }

    /**
     * Accepts an optional leading minus, at most one dot and otherwise only digits, with no sign
     * other than minus and no exponent. Example: "-.5" becomes ".5", then "5", and passes; "."
     * becomes empty and fails; "+1" and "1e3" fail.
     */
    public static boolean isNumeric(String s) {
        if (null == s) {
            return false;
        }
        s = s.trim();
        if (s.isEmpty()) {
            return false;
        }
        if (s.startsWith("-")) {
            s = s.substring(1);
        }
        if (s.indexOf(DOT) != s.lastIndexOf(DOT)) {
            return false;
        }
        // 移除点（小数点）
        s = s.replace(DOT, "");
        if (s.isEmpty()) {
            return false;
        }
        // 检查是否只有数字
        boolean isNumericString = true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                isNumericString = false;
                break;
            }
        }
        return isNumericString;
    }

    /**
     * "NULL" is first turned into null. For date types, a Date is returned as is, a String is
     * parsed by D.toDate, and a Long is read as epoch milliseconds. Every other case, including a
     * null date, is left to the type's own convertValue.
     */
    public static Object convertValue(DataType type, Object value) {
        if ("NULL".equals(value)) {
            value = null;
        }
        if (null != value && DataType.DateType.equals(type)) {
            if (value instanceof Date) {
                return value;
            }
            if (value instanceof String) {
                return D.toDate((String) value);
            }
            if (value instanceof Long) {
                return new Date((Long) value);
            }
        }
        return type.convertValue(value);
    }
}
