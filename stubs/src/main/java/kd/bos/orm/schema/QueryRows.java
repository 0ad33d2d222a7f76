// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/** Hands query rows on as plain data objects or as a data set. */
public final class QueryRows {

	private QueryRows() {
	}

	/** Rows as data objects of a type named after the entity, with one property per selected column. */
	public static DynamicObjectCollection toCollection(String entity, QueryResult r) {
		DynamicObjectType type = new DynamicObjectType(entity);
		for (int i = 0; i < r.names.size(); i++) {
			if (!type.getProperties().containsKey(r.names.get(i))) {
				type.addProperty(new DynamicSimpleProperty(r.names.get(i), r.types.get(i)));
			}
		}
		DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
		for (Object[] values : r.rows) {
			DynamicObject o = new DynamicObject(type);
			for (int i = 0; i < values.length; i++) {
				o.set(r.names.get(i), values[i]);
			}
			rows.add(o);
		}
		return rows;
	}

	public static DataSet toDataSet(String algoKey, QueryResult r) {
		Field[] fields = new Field[r.names.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new Field(r.names.get(i), dataType(r.types.get(i)));
		}
		DataSetBuilder builder = Algo.create(algoKey).createDataSetBuilder(new RowMeta(fields));
		for (Object[] row : r.rows) {
			builder.append(row);
		}
		return builder.build();
	}

	private static DataType dataType(Class<?> type) {
		if (type == Long.class) {
			return DataType.LongType;
		}
		if (type == Integer.class) {
			return DataType.IntegerType;
		}
		if (type == BigDecimal.class) {
			return DataType.BigDecimalType;
		}
		if (type == Boolean.class) {
			return DataType.BooleanType;
		}
		if (type == Date.class) {
			return DataType.DateType;
		}
		return DataType.StringType;
	}
}
