/*
 * Supplies the SqlServer variant of the four DDL operations, but every override ends at once
 * without calling executeCreate. On this database type no table, key, index or column is created,
 * and callers that use the returned statement text must cope with it being absent.
 */
package kd.epm.epbs.common.database;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 操作表的实现 SqlServer，暂未实现，各方法均返回null
 */
public class DDLSqlServer extends DDLWrapper {
    @Override
    public String createTable(AbsDataSource ods, String table, DynamicObjectCollection fields, Map<String, String> defValMap) {
        return null;
    }

    @Override
    public String createPk(AbsDataSource ods, String table, String field) {
        return null;
    }

    @Override
    public String createIndex(AbsDataSource ods, String table, List<DynamicObject> fields, String name, boolean createIdxForUnique) {
        return null;
    }

    @Override
    public String addField(AbsDataSource ods, String table, DynamicObject field, String defVal) {
        return null;
    }
}
