/*
 * PostgreSQL subclass of CUDWrapper with its own logger. Its updateBatchByPk returns 0 without
 * touching the database; all other operations are inherited.
 */
package kd.epm.epbs.common.database;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CUDPgSQL extends CUDWrapper{
    private static final Log log = LogFactory.getLog(CUDPgSQL.class);

    @Override
    public Log getLog() {
        return log;
    }

    @Override
    public int updateBatchByPk(String pkName, AbsDataSource ods, String table, DynamicObjectCollection fields, List<Map<String, Object>> rows) {
        return 0;
    }
}
