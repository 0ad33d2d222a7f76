/*
 * Reads and writes UserMemoryBean records in the epbs_usermemory entity, matching them by user,
 * type, isolate sign and model key. On save, the model id is matched as well. query fills a bean
 * from the newest matching version. save writes every changed bean inside one TXUtils.required
 * transaction: it inserts a record when none matches, or it updates the newest one and deletes the
 * older duplicates. Instances hold no state, and create() just returns a new one.
 */
package kd.epm.epbs.common.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.enums.AppDBRouteEnum;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.CommonServiceHelper;
import kd.epm.epbs.common.util.GlobalIdUtil;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.TXUtils;

public class UserMemoryService {

    private UserMemoryService() {

    }

    public static UserMemoryService create() {
        return new UserMemoryService();
    }

    /**
     * @param bean     用户记忆值
     * @param modelIds modelId range
     * @return boolean true if found else false
     */
    public boolean query(UserMemoryBean bean, Collection<Long> modelIds) {

        QFilter qFilter = new QFilter("user", "=", bean.getUserId());
        // Null means any model. copy passes null, so a linked bean is matched without its model
        // id.
        if (modelIds != null) {
            qFilter.and("model", "in", modelIds);
        }
        qFilter.and("type", "=", bean.getProp().getType());
        qFilter.and("isolatesign", "=", bean.getProp().getIsolateSign());
        qFilter.and("modelkey", "=", bean.getModelKey());


        // Sorted by version descending and limited to one row, so only the newest record is loaded
        // into the bean.
        DynamicObjectCollection mainDys = QueryServiceHelper.query("epbs_usermemory", CommonServiceHelper.getSelectFields("epbs_usermemory"), qFilter.toArray(), "version desc", 1);

        if (!mainDys.isEmpty()) {
            DynamicObject finalDy = mainDys.get(0);
            bean.init(finalDy);
            return true;
        }

        return false;
    }

    public void save(UserMemoryBean needBean) {
        // Returns the changed beans and resets their flags, so a repeated save with no new puts
        // returns early.
        List<UserMemoryBean> beans = needBean.getChangeBean();
        if (CollectionUtils.isEmpty(beans)) {
            return;
        }
        TXUtils.required(tx -> {
            for (UserMemoryBean bean : beans) {
                long currUserId = bean.getUserId();
                // Timestamp used as the version. It is the sort key that makes newest-first
                // ordering work.
                long version = TimeServiceHelper.getTimeStamp();
                String modelKey = bean.getModelKey();


                UserMemoryProp prop = bean.getProp();
                // For the root bean this may come from the value stored under the main field, not
                // the constructor argument.
                long modelId = bean.getModelId();

                QFilter qf = new QFilter("user", "=", currUserId);
                qf.and("model", "=", modelId);
                qf.and("type", "=", prop.getType());
                qf.and("isolatesign", "=", prop.getIsolateSign());
                qf.and("modelkey", "=", modelKey);

                // Sorted newest first, so index 0 is the record that gets updated.
                List<Object> ids = QueryServiceHelper.queryPrimaryKeys("epbs_usermemory", qf.toArray(), "version desc", -1);
                if (ids.isEmpty()) {
                    DynamicObject dynew = BusinessDataServiceHelper.newDynamicObject("epbs_usermemory");
                    Long id = GlobalIdUtil.genGlobalLongId();
                    // The generated id is stored back in the bean and on the new record.
                    bean.setId(id);
                    dynew.set("id", id);
                    dynew.set("type", prop.getType());
                    dynew.set("isolatesign", prop.getIsolateSign());
                    dynew.set("model", modelId);
                    dynew.set("user", currUserId);
                    dynew.set("modelkey", bean.getModelKey());
                    dynew.set("version", version);
                    // json is written only when res is non-empty. The same holds on update, where
                    // an empty res changes only fversion.
                    if (MapUtils.isNotEmpty(bean.getRes())) {
                        dynew.set("json", bean.getRes().toString());
                    }
                    SaveServiceHelper.save(new DynamicObject[]{dynew});
                } else {
                    // Keeps the newest id for the update. The remaining ids are older duplicates
                    // and are deleted further below.
                    Object updateId = ids.remove(0);

                    List<Object> params = new ArrayList<>(3);
                    params.add(version);
                    StringBuilder sql = new StringBuilder("update t_epbs_usermemory set ");
                    sql.append(" fversion=?");
                    if (MapUtils.isNotEmpty(bean.getRes())) {
                        sql.append(", fjson=?");
                        params.add(bean.getRes().toString());
                    }
                    sql.append(" where fid=?");
                    params.add(updateId);
                    // Plain SQL on t_epbs_usermemory through the EPBS route. Only fversion and,
                    // when present, fjson change for the row with that fid.
                    DB.execute(AppDBRouteEnum.EPBS.getDbRoute(), sql.toString(), params.toArray());

                    if (!ids.isEmpty()) {
                        DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("epbs_usermemory"), ids.toArray());
                    }
                }
            }
        });
    }


}
