/*
 * Exposes a JDBC ResultSet, together with its Statement and Connection, as a row-by-row DataSet.
 * The constructor turns the column metadata into a RowMeta, mapping JDBC types to DataType and
 * optionally renaming columns. Reading goes through hasNext and nextRow, which share one cursor
 * and a one-row lookahead flag. Each row is copied into an EpdmDataSetRow. close releases the
 * result set, the statement and the connection in that order.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.CacheHint;
import kd.bos.algo.CachedDataSet;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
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
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;

/**
 * 数据库表数据源
 *
 */
public class EpdmDataSet implements DataSet {

    /**
     * Owned by this object once passed in: close closes it, and both metadata and rows come from
     * it.
     */
    private final ResultSet rs;

    private final Statement stmt;

    /**
     * Stays null when the result set was null or closed at construction; nextRow then throws
     * DS_1004 and isEmpty reports true.
     */
    private RowMeta rowMeta;

    /**
     * Closed last in close, after the result set and statement built on it.
     */
    private Connection conn;

    /**
     * Whether the cursor stands on a row that next has not read yet; null until hasNext looks.
     */
    private Boolean hasRow;

    /**
     * The mapping may be null; its keys are column labels and its values are the field names to
     * use.
     */
    public EpdmDataSet(Connection conn, ResultSet rs, Statement stmt, Map<String, String> mapping) throws SQLException {
        this.conn = conn;

        this.rs = rs;
        this.stmt = stmt;
        // Metadata is read only from an open result set, so a closed one leaves rowMeta null
        // rather than throwing.
        if(null != rs && !rs.isClosed()){
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            Field[] fields = new Field[columnCount];
            for (int i = 0; i < columnCount; i++) {
                // JDBC column positions start at 1 while the fields array starts at 0.
                int columnIndex = i + 1;
                int columnType = metaData.getColumnType(columnIndex);
                // getColumnLabel returns the SQL alias when one is given, so mapping keys must
                // match aliases, not base column names.
                String name = metaData.getColumnLabel(columnIndex);
                // A mapping entry renames a column only when its value is non-empty; other columns
                // keep their label (the alias, where the SQL gives one).
                if(null !=mapping && !StringUtils.isEmpty(mapping.get(name))){
                    // 请注意这里如果传了名称映射，getRs后面要注意自己取列的顺序，不要默认是fetchOne顺序读
                    name = mapping.get(name);
                }
                // JDBC type to DataType: NUMERIC, DECIMAL and FLOAT become BigDecimalType while
                // DOUBLE becomes DoubleType; TIME is widened to TimestampType; binary types become
                // AnyType; unlisted codes such as Types.REAL fall to UnknownType.
                switch (columnType) {
                    case Types.CHAR:
                    case Types.LONGNVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                    case Types.VARCHAR:
                        fields[i] = new Field(name, DataType.StringType);
                        break;
                    case Types.BIT:
                    case Types.BOOLEAN:
                        fields[i] = new Field(name, DataType.BooleanType);
                        break;
                    case Types.BIGINT:
                        fields[i] = new Field(name, DataType.LongType);
                        break;
                    case Types.TINYINT:
                    case Types.SMALLINT:
                    case Types.INTEGER:
                        fields[i] = new Field(name, DataType.IntegerType);
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.FLOAT:
                        fields[i] = new Field(name, DataType.BigDecimalType);
                        break;
                    case Types.DOUBLE:
                        fields[i] = new Field(name, DataType.DoubleType);
                        break;
                    case Types.DATE:
                        fields[i] = new Field(name, DataType.DateType);
                        break;
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        fields[i] = new Field(name, DataType.TimestampType);
                        break;
                    case Types.BINARY:
                    case Types.LONGVARBINARY:
                    case Types.VARBINARY:
                        fields[i] = new Field(name, DataType.AnyType);
                        break;
                    default:
                        fields[i] = new Field(name, DataType.UnknownType);
                }
            }
            // Field order equals column order, which EpdmDataSetRow relies on because it looks
            // values up by position.
            rowMeta = new RowMeta(fields);
        }
    }

    @Override
    public RowMeta getRowMeta() {
        return rowMeta;
    }

    @Override
    public Iterator<Row> iterator() {
        // Every iterator returned here drives the same cursor and lookahead flag, so two iterators
        // over one data set interleave rather than each seeing all rows; remove keeps the Iterator
        // default, which throws UnsupportedOperationException.
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return EpdmDataSet.this._hasNext();
            }

            @Override
            public Row next() {
                return EpdmDataSet.this._next();
            }
        };
    }

    private boolean _hasNext() {
        return hasNext();
    }

    private Row _next() {
        return nextRow();
    }

    @Override
    public boolean hasNext() {
        try {
            // A null or closed result set reads as exhausted instead of throwing.
            if(null == rs || rs.isClosed()){
                return false;
            }
            // The cursor advances here once per row; further calls before next keep the answer.
            if (null == hasRow) {
                // For example, hasNext called twice before nextRow moves the cursor once, and the
                // second call returns the cached answer.
                hasRow = rs.next();
            }
            return hasRow;

        } catch (SQLException e) {
            // SQLException surfaces here as a plain RuntimeException, whereas nextRow wraps it as
            // EpbsDBException DS_1004.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Row next() {
        return nextRow();
    }


    /**
     * Reads the row that hasNext moved to (moving there first when hasNext was not called).
     * Requires an open result and at least one field, otherwise DS_1004.
     */
    public EpdmDataSetRow nextRow() {
        try {
            if(null == rs || rs.isClosed()){
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, "DB ResultSet is NULL or closed.");
            }
            if(null == rowMeta || rowMeta.getFieldCount() <1){
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, "RowMeta is empty.");
            }
            // Moves the cursor when the caller went straight to next; the boolean is not checked,
            // so callers should test hasNext to find the end.
            hasNext();
            // Clearing the flag makes the following hasNext advance to a new row instead of
            // repeating this one.
            hasRow = null;
            // The row takes its values from DbQueryUtils.getRowObjects when it is built, while the
            // cursor still stands on this row.
            return new EpdmDataSetRow(rs, rowMeta);
        } catch (SQLException e) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
        }
    }

    @Override
    public boolean isEmpty() {
        try {
            // True means the data set cannot be read, not that it has no rows; an open result set
            // with columns but zero rows returns false.
            return null == rs || rs.isClosed() || null == rowMeta || rowMeta.getFieldCount() < 1;
        } catch (SQLException e) {
            // A failure while checking isClosed is treated as unreadable.
            return true;
        }
    }

    @Override
    public DataSet select(String... fields) {
        return null;
    }

    @Override
    public DataSet select(boolean keepOrder, String... fields) {
        return null;
    }

    @Override
    public DataSet select(String comments) {
        return null;
    }

    @Override
    public DataSet addField(String fieldName, String exp) {
        return null;
    }

    @Override
    public DataSet addFields(String[] fieldNames, String[] exps) {
        return null;
    }

    @Override
    public DataSet updateFields(String[] newFields, String[] refFields) {
        return null;
    }

    @Override
    public DataSet addNullField(String fieldName) {
        return null;
    }

    @Override
    public DataSet addNullField(String... fieldNames) {
        return null;
    }

    @Override
    public DataSet addBalanceField(String fieldName, String expression) {
        return null;
    }

    @Override
    public DataSet removeFields(String... fields) {
        return null;
    }

    @Override
    public DataSet filter(String filterExpression) {
        return null;
    }

    @Override
    public DataSet filter(String filterExpression, Map<String, Object> params) {
        return null;
    }

    @Override
    public DataSet filter(FilterFunction filterFunction) {
        return null;
    }

    @Override
    public DataSet orderBy(String[] fields) {
        return null;
    }

    @Override
    public GroupbyDataSet groupBy() {
        return null;
    }

    @Override
    public GroupbyDataSet groupBy(String[] keyFields) {
        return null;
    }

    @Override
    public GroupbyDataSet groupBy(String[] keyFields, boolean[] keyInfo) {
        return null;
    }

    @Override
    public DataSet[] splitByGroup(String[] groupFields) {
        return new DataSet[0];
    }

    @Override
    public DataSet[] splitByFilter(String[] filterExpressions, boolean skipInvalidFilter) {
        return new DataSet[0];
    }

    @Override
    public HashTable toHashTable(String fieldName) {
        return null;
    }

    @Override
    public HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields) {
        return null;
    }

    @Override
    public HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields, boolean filterNull) {
        return null;
    }

    @Override
    public JoinDataSet join(DataSet ds) {
        return null;
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinHint hint) {
        return null;
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinType type) {
        return null;
    }

    @Override
    public JoinDataSet join(DataSet ds, JoinType type, JoinHint hint) {
        return null;
    }

    @Override
    public DataSet union(DataSet ds) {
        return null;
    }

    @Override
    public DataSet union(DataSet... dataSets) {
        return null;
    }

    @Override
    public DataSet top(int n) {
        return null;
    }

    @Override
    public DataSet range(int start, int size) {
        return null;
    }

    @Override
    public DataSet copy() {
        return null;
    }

    @Override
    public int count(String field, boolean distinct) {
        return 0;
    }

    @Override
    public DataSet executeSql(String sql) {
        return null;
    }

    @Override
    public DataSet executeSql(String sql, SqlHint sqlHint) {
        return null;
    }

    @Override
    public CachedDataSet cache(CacheHint cacheHint) {
        return null;
    }

    @Override
    public CachedDataSet.Builder cacheBuilder(CacheHint cacheHint) {
        return null;
    }

    @Override
    public void print(boolean ignoreDuplicatedCols) {

    }

    @Override
    public void close() {
        try {
            // Closing follows dependency order: result set, then statement, then connection; each
            // SQLException becomes DS_1004.
            if(null!=rs && !rs.isClosed()){
                try {
                    rs.close();
                } catch (SQLException e) {
                    throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
        }
        if(null !=stmt){
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
            }
        }
        if(null !=conn){
            try {
                conn.close();
            } catch (SQLException e) {
                throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
            }
        }
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void addListener(Listener listener) {

    }

    @Override
    public DataSet map(MapFunction func) {
        return null;
    }

    @Override
    public DataSet reduceGroup(ReduceGroupFunction func) {
        return null;
    }

    @Override
    public DataSet reduceGroup(ReduceGroupFunctionWithCollector func) {
        return null;
    }

    @Override
    public DataSet distinct() {
        return this;
    }

    @Override
    public DataSet topBy(int limit, String[] partitionFields) {
        return null;
    }

    /**
     * This is the same cursor that hasNext and nextRow advance; reading it directly moves rows
     * past them and leaves hasRow stale.
     */
    public ResultSet getRs() {
        return rs;
    }
}
