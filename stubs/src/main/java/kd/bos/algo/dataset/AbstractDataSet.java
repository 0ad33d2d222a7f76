// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.dataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import kd.bos.algo.AlgoException;
import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.algo.HashJoinDataSet;
import kd.bos.algo.HashTable;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinHint;
import kd.bos.algo.JoinType;
import kd.bos.algo.MapFunction;
import kd.bos.algo.ReduceGroupFunction;
import kd.bos.algo.ReduceGroupFunctionWithCollector;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.SqlHint;
import kd.bos.algo.env.Environment;

/**
 * A data set over the rows of createIterator, with the fields of createTargetRowMeta (both asked for once,
 * when first needed; a null iterator gives no rows). Close calls realClose once; a closed data set has no
 * more rows. Operations the library does not use are not supported by this stand-in.
 */
public abstract class AbstractDataSet implements DataSet {

    private final String name;
    private final Environment env;
    private RowMeta rowMeta;
    private boolean rowMetaCreated;
    private Iterator<Row> cursor;
    private boolean closed;

    protected AbstractDataSet(String name, Environment env) {
        this.name = name;
        this.env = env;
    }

    protected abstract RowMeta createTargetRowMeta();

    protected abstract InnerRowIterator createIterator();

    public abstract void realClose();

    public String getName() {
        return name;
    }

    protected Environment getEnvironment() {
        return env;
    }

    @Override
    public RowMeta getRowMeta() {
        if (!rowMetaCreated) {
            rowMeta = createTargetRowMeta();
            rowMetaCreated = true;
        }
        return rowMeta;
    }

    private Iterator<Row> cursor() {
        if (cursor == null) {
            InnerRowIterator it = createIterator();
            cursor = it == null ? Collections.emptyIterator() : it;
        }
        return cursor;
    }

    @Override
    public boolean hasNext() {
        return !closed && cursor().hasNext();
    }

    @Override
    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException("No more rows in data set " + name);
        }
        return cursor().next();
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return AbstractDataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return AbstractDataSet.this.next();
            }
        };
    }

    @Override
    public boolean isEmpty() {
        return !hasNext();
    }

    /**
     * Reads the remaining rows and keeps them as this data set's cursor, so the position is not moved.
     */
    private List<Row> remainingRows() {
        List<Row> rows = new ArrayList<>();
        while (hasNext()) {
            rows.add(cursor().next());
        }
        if (!closed) {
            cursor = rows.iterator();
        }
        return rows;
    }

    /**
     * An independent data set over the rows not yet read; this data set's cursor stays where it is.
     */
    @Override
    public DataSet copy() {
        return new ListDataSet(name, env, getRowMeta(), remainingRows());
    }

    /**
     * Reads the remaining rows, sorted by the given fields ("name", "name asc" or "name desc"; nulls come
     * first in ascending order). This data set is read to its end and is closed with the result.
     */
    @Override
    public DataSet orderBy(String[] fields) {
        RowMeta meta = getRowMeta();
        Comparator<Row> comparator = null;
        if (fields != null) {
            for (String spec : fields) {
                if (spec == null || spec.trim().isEmpty()) {
                    continue;
                }
                String[] parts = spec.trim().split("\\s+");
                boolean desc = false;
                if (parts.length == 2 && ("desc".equalsIgnoreCase(parts[1]) || "asc".equalsIgnoreCase(parts[1]))) {
                    desc = "desc".equalsIgnoreCase(parts[1]);
                } else if (parts.length != 1) {
                    throw AlgoException.create("Bad order by field: %s", spec);
                }
                if (meta == null) {
                    throw AlgoException.create("field %s not found.", parts[0]);
                }
                int index = meta.getFieldIndex(parts[0]);
                Comparator<Row> c = (a, b) -> compareValues(a.get(index), b.get(index));
                if (desc) {
                    c = c.reversed();
                }
                comparator = comparator == null ? c : comparator.thenComparing(c);
            }
        }
        List<Row> rows = new ArrayList<>();
        while (hasNext()) {
            rows.add(next());
        }
        if (comparator != null) {
            rows.sort(comparator);
        }
        return new ListDataSet(name, env, meta, rows, this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            cursor = null;
            realClose();
        }
    }

    /**
     * Each DataSet operation that calls this helper throws UnsupportedOperationException in this
     * stub, whereas the platform's data sets carry out select, filter, groupBy, join, union and
     * the others.
     */
    private UnsupportedOperationException unsupported(String operation) {
        return new UnsupportedOperationException(
                String.format(Locale.ROOT, "DataSet.%s is not supported by the host stand-in.", operation));
    }

    @Override
    public DataSet select(String... fields) {
        throw unsupported("select");
    }

    @Override
    public DataSet select(boolean keepOrder, String... fields) {
        throw unsupported("select");
    }

    @Override
    public DataSet select(String comments) {
        throw unsupported("select");
    }

    @Override
    public DataSet addField(String fieldName, String exp) {
        throw unsupported("addField");
    }

    @Override
    public DataSet addFields(String[] fieldNames, String[] exps) {
        throw unsupported("addFields");
    }

    @Override
    public DataSet updateFields(String[] newFields, String[] refFields) {
        throw unsupported("updateFields");
    }

    @Override
    public DataSet addNullField(String fieldName) {
        throw unsupported("addNullField");
    }

    @Override
    public DataSet addNullField(String... fieldNames) {
        throw unsupported("addNullField");
    }

    @Override
    public DataSet addBalanceField(String fieldName, String expression) {
        throw unsupported("addBalanceField");
    }

    @Override
    public DataSet removeFields(String... fields) {
        throw unsupported("removeFields");
    }

    @Override
    public DataSet filter(String filterExpression) {
        throw unsupported("filter");
    }

    @Override
    public DataSet filter(String filterExpression, Map<String, Object> params) {
        throw unsupported("filter");
    }

    @Override
    public DataSet filter(FilterFunction filterFunction) {
        throw unsupported("filter");
    }

    @Override
    public GroupbyDataSet groupBy() {
        throw unsupported("groupBy");
    }

    @Override
    public GroupbyDataSet groupBy(String[] keyFields) {
        throw unsupported("groupBy");
    }

    @Override
    public GroupbyDataSet groupBy(String[] keyFields, boolean[] keyInfo) {
        throw unsupported("groupBy");
    }

    @Override
    public DataSet[] splitByGroup(String[] groupFields) {
        throw unsupported("splitByGroup");
    }

    @Override
    public DataSet[] splitByFilter(String[] filterExpressions, boolean skipInvalidFilter) {
        throw unsupported("splitByFilter");
    }

    @Override
    public HashTable toHashTable(String fieldName) {
        throw unsupported("toHashTable");
    }

    @Override
    public HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields) {
        throw unsupported("hashJoin");
    }

    @Override
    public HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields, boolean filterNull) {
        throw unsupported("hashJoin");
    }

    @Override
    public JoinDataSet join(DataSet ds) {
        throw unsupported("join");
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinHint hint) {
        throw unsupported("join");
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinType type) {
        throw unsupported("join");
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinType type, JoinHint hint) {
        throw unsupported("join");
    }

    @Override
    public DataSet union(DataSet ds) {
        throw unsupported("union");
    }

    @Override
    public DataSet union(DataSet... dataSets) {
        throw unsupported("union");
    }

    @Override
    public DataSet top(int n) {
        throw unsupported("top");
    }

    @Override
    public DataSet range(int start, int size) {
        throw unsupported("range");
    }

    @Override
    public int count(String field, boolean distinct) {
        throw unsupported("count");
    }

    @Override
    public DataSet executeSql(String sql) {
        throw unsupported("executeSql");
    }

    @Override
    public DataSet executeSql(String sql, SqlHint sqlHint) {
        throw unsupported("executeSql");
    }

    @Override
    public CachedDataSet cache(CacheHint cacheHint) {
        throw unsupported("cache");
    }

    @Override
    public CachedDataSet.Builder cacheBuilder(CacheHint cacheHint) {
        throw unsupported("cacheBuilder");
    }

    @Override
    public void print(boolean ignoreDuplicatedCols) {
        throw unsupported("print");
    }

    @Override
    public void setId(String id) {
        throw unsupported("setId");
    }

    @Override
    public void addListener(Listener listener) {
        throw unsupported("addListener");
    }

    @Override
    public DataSet map(MapFunction func) {
        throw unsupported("map");
    }

    @Override
    public DataSet reduceGroup(ReduceGroupFunction func) {
        throw unsupported("reduceGroup");
    }

    @Override
    public DataSet reduceGroup(ReduceGroupFunctionWithCollector func) {
        throw unsupported("reduceGroup");
    }

    @Override
    public DataSet distinct() {
        throw unsupported("distinct");
    }

    @Override
    public DataSet topBy(int limit, String[] partitionFields) {
        throw unsupported("topBy");
    }
}
