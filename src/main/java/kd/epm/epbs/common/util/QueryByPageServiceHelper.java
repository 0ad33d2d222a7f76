package kd.epm.epbs.common.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class QueryByPageServiceHelper extends QueryServiceHelper {

	/**
	 * page is zero-based. All primary keys are loaded first and then sliced; for example, page 2
	 * with pageSize 10 takes keys 20 to 29, and the page's rows come back in the orderBys order.
	 */
	public static DynamicObjectCollection queryByPage(String entityName, String selectFields, QFilter[] filters, String orderBys, int page, int pageSize) {
		
		List<Object> objects = queryPrimaryKeys(entityName, filters, orderBys, -1);
		MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		// Clamping keeps subList from throwing, so a page past the end yields an empty "in" list.
		if (startIndex > objects.size()){
			startIndex = objects.size();
		}
		if (endIndex > objects.size()){
			endIndex = objects.size();
		}
		return QueryServiceHelper.query(entityName, selectFields, new QFilter(dataEntityType.getPrimaryKey().getName(), "in",objects.subList(startIndex, endIndex)).toArray(), orderBys);
	}
}
