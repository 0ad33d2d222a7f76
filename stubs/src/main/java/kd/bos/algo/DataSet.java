// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

import java.util.Iterator;
import java.util.Map;

/**
 * Rows read once through a cursor (hasNext/next, or iterator over the same cursor). Close releases what
 * the data set holds.
 */
public interface DataSet extends Iterable<Row>, Iterator<Row>, AutoCloseable {

    RowMeta getRowMeta();

    @Override
    Iterator<Row> iterator();

    @Override
    boolean hasNext();

    @Override
    Row next();

    boolean isEmpty();

    DataSet select(String... fields);

    DataSet select(boolean keepOrder, String... fields);

    DataSet select(String comments);

    DataSet addField(String fieldName, String exp);

    DataSet addFields(String[] fieldNames, String[] exps);

    DataSet updateFields(String[] newFields, String[] refFields);

    DataSet addNullField(String fieldName);

    DataSet addNullField(String... fieldNames);

    DataSet addBalanceField(String fieldName, String expression);

    DataSet removeFields(String... fields);

    DataSet filter(String filterExpression);

    DataSet filter(String filterExpression, Map<String, Object> params);

    DataSet filter(FilterFunction filterFunction);

    DataSet orderBy(String[] fields);

    GroupbyDataSet groupBy();

    GroupbyDataSet groupBy(String[] keyFields);

    GroupbyDataSet groupBy(String[] keyFields, boolean[] keyInfo);

    DataSet[] splitByGroup(String[] groupFields);

    DataSet[] splitByFilter(String[] filterExpressions, boolean skipInvalidFilter);

    HashTable toHashTable(String fieldName);

    HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields);

    HashJoinDataSet hashJoin(HashTable hashTable, String field, String[] returnFields, boolean filterNull);

    JoinDataSet join(DataSet ds);

    JoinDataSet join(DataSet ds, JoinHint hint);

    JoinDataSet join(DataSet ds, JoinType type);

    JoinDataSet join(DataSet ds, JoinType type, JoinHint hint);

    DataSet union(DataSet ds);

    DataSet union(DataSet... dataSets);

    DataSet top(int n);

    DataSet range(int start, int size);

    DataSet copy();

    int count(String field, boolean distinct);

    DataSet executeSql(String sql);

    DataSet executeSql(String sql, SqlHint sqlHint);

    CachedDataSet cache(CacheHint cacheHint);

    CachedDataSet.Builder cacheBuilder(CacheHint cacheHint);

    void print(boolean ignoreDuplicatedCols);

    @Override
    void close();

    void setId(String id);

    void addListener(Listener listener);

    DataSet map(MapFunction func);

    DataSet reduceGroup(ReduceGroupFunction func);

    DataSet reduceGroup(ReduceGroupFunctionWithCollector func);

    DataSet distinct();

    DataSet topBy(int limit, String[] partitionFields);

    interface Listener {
    }
}
