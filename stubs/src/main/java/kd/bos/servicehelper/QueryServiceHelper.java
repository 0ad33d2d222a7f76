// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.schema.EntityStore;
import kd.bos.orm.schema.QueryRows;

/**
 * Queries of an entity's rows in the store: select fields "a, b.c as x" ("b.c" through the
 * reference or entry b), filters applied with AND, order by "a desc, b" and top (0 or less: all).
 */
public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null, -1);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys) {
		return query(entityName, selectFields, filters, orderBys, -1);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys,
			int top) {
		return QueryRows.toCollection(entityName, EntityStore.query(entityName, selectFields, filters, orderBys, top));
	}

	/** The first row, or null when none passes. */
	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters, null, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static boolean exists(String entityName, QFilter[] filters) {
		return !EntityStore.queryIds(EntityStore.entity(entityName), filters, null, 1).isEmpty();
	}

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
			String orderBys) {
		return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, -1);
	}

	public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
			String orderBys, int top) {
		return QueryRows.toDataSet(algoKey, EntityStore.query(entityName, selectFields, filters, orderBys, top));
	}

	/** The keys of the rows that pass, each once; a list the caller may change. */
	public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBys, int top) {
		return EntityStore.queryIds(EntityStore.entity(entityName), filters, orderBys, top);
	}
}
