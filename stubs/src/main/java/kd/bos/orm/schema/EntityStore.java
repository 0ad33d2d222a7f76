// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.schema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.db.H2Store;
import kd.bos.orm.query.QFilter;

/** Queries over the entity tables of the store, as QueryServiceHelper and the ORM ask them. */
public final class EntityStore {

	private EntityStore() {
	}

	/** The entity of that name; an unknown one fails as the host does. */
	public static EntityDef entity(String name) {
		EntityDef e = EntitySchema.get().find(name);
		if (e == null) {
			throw QueryPlan.error(String.format("实体%s不存在", name));
		}
		return e;
	}

	/** The selected columns ("path [as] alias", comma separated) of the rows that pass all filters. */
	public static QueryResult query(String entity, String select, QFilter[] filters, String orderBy, int top) {
		EntityDef e = entity(entity);
		QueryPlan plan = new QueryPlan(EntitySchema.get(), e);
		List<String[]> items = QueryPlan.selectItems(select);
		if (items.isEmpty()) {
			items.add(new String[] { e.pk.name, e.pk.name });
		}
		QueryResult result = new QueryResult();
		List<QueryPlan.Column> cols = new ArrayList<>();
		for (String[] item : items) {
			QueryPlan.Column c = plan.resolve(item[0]);
			cols.add(c);
			plan.alias(item[1], c);
			result.names.add(item[1]);
			result.types.add(c.javaType);
			result.fields.add(c.field);
		}
		String where = plan.where(filters);
		String order = plan.orderBy(orderBy);
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < cols.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(cols.get(i).sql);
		}
		sql.append(plan.from()).append(where).append(order);
		if (top > 0) {
			sql.append(" LIMIT ").append(top);
		}
		H2Store.run(conn -> {
			try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
				H2Store.bind(ps, plan.getParams().toArray());
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Object[] row = new Object[cols.size()];
						for (int i = 0; i < row.length; i++) {
							QueryPlan.Column c = cols.get(i);
							row[i] = StoreValues.fromColumn(c.field, c.javaType, rs.getObject(i + 1));
						}
						result.rows.add(row);
					}
				}
			}
			return null;
		});
		return result;
	}

	/** The keys of the entity's rows that pass the filters, each once, in the given order. */
	public static List<Object> queryIds(EntityDef e, QFilter[] filters, String orderBy, int top) {
		QueryPlan plan = new QueryPlan(EntitySchema.get(), e);
		String where = plan.where(filters);
		String order = plan.orderBy(orderBy);
		String sql = "SELECT t0." + e.pk.column + plan.from() + where + order;
		Set<Object> ids = new LinkedHashSet<>();
		H2Store.run(conn -> {
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				H2Store.bind(ps, plan.getParams().toArray());
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next() && (top <= 0 || ids.size() < top)) {
						ids.add(StoreValues.fromColumn(e.pk, "text".equals(e.pk.type) ? String.class : Long.class,
								rs.getObject(1)));
					}
				}
			}
			return null;
		});
		return new ArrayList<>(ids);
	}
}
