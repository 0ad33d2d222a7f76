/*
 * Keeps route records in "epbs_metadata_route" that link a business id (sourceid) and a type code
 * to an entity id, and removes the customized forms those entity ids name. query and queryEntityId
 * read routes, save creates or updates the route for one id and type, and delete removes routes
 * and then their forms. findEntityId picks an entity number for which MetadataDao.checkNumber
 * returns false by swapping in timestamps.
 */
package kd.epm.epbs.common.form;

import java.util.Collection;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;
import kd.epm.epbs.common.util.TXUtils;

public class MetaDataCreatorHelper {

    public static final String FORM_ID = "epbs_metadata_route";
    public static final String BIZ_MODEL = "0";
    /**
     * Type codes stored in the route's "type" field, for example as the type argument of save or
     * query.
     */
    public static final String DATA_MODEL = "1";

    /**
     * Matches any of the given type codes for one business id and reads only type and entityid.
     */
    public static DynamicObjectCollection query(long bizId, String... type) {
        QFilter qFilter = new QFilter("sourceid", "=", bizId);
        qFilter.and("type", "in", type);
        return QueryServiceHelper.query(FORM_ID, "type,entityid", qFilter.toArray());
    }

    public static String queryEntityId(long bizId, String type) {
        // Returns "" when no route matches; with several matches only the first row's entity id is
        // used.
        return query(bizId, type).stream().map(e -> e.getString("entityid")).findFirst().orElseGet(() -> "");
    }

    public static void save(long bizId, String type, String entityId) {
        QFilter qFilter = new QFilter("sourceid", "=", bizId);
        qFilter.and("type", "in", type);
        // When a route already exists, its entity id, modifier and modifytime change, and only the
        // first loaded row is saved.
        DynamicObject[] load = BusinessDataServiceHelper.load(FORM_ID, "id,entityid,modifier,modifytime", qFilter.toArray());
        DynamicObject dy = null;
        if (load.length == 0) {
            // A new route sets only sourceid, type and entityid; modifier and modifytime are
            // written only on update.
            dy = BusinessDataServiceHelper.newDynamicObject(FORM_ID);
            dy.set("sourceid", bizId);
            dy.set("type", type);
            dy.set("entityid", entityId);
        } else {
            dy = load[0];
            dy.set("entityid", entityId);
            dy.set("modifytime", TimeServiceHelper.now());
            dy.set("modifier", RequestContext.getOrCreate().getCurrUserId());
        }
        SaveServiceHelper.save(new DynamicObject[]{dy});
    }

    public static void delete(Collection<Long> bizIds, String... type) {
        QFilter qFilter = new QFilter("sourceid", "in", bizIds);
        qFilter.and("type", "in", type);
        // The entity ids are read before the rows are deleted, because they are needed afterwards
        // to remove the forms.
        DynamicObjectCollection query = QueryServiceHelper.query(FORM_ID, "entityid", qFilter.toArray());
        // With no matching routes nothing is deleted, and no new transaction is opened.
        if (CollectionUtils.isNotEmpty(query)) {
            DeleteServiceHelper.delete(FORM_ID, qFilter.toArray());
            // 在独立事务中删除对应的自定义表单
            TXUtils.requiresNew(tx -> query.forEach(e -> CustomizedFormBuilder.deleteCustomizedForm(e.getString("entityid"))));
        }
    }

    // 编码已存在时用当前时间戳替换后缀，直到得到未占用的编码
    public static String findEntityId(String entityId, String suffix) {
        // Each occurrence of suffix in entityId is replaced with the current millisecond
        // timestamp. For example, with suffix "tmp", "abc_tmp" becomes "abc_1700000000000". Without
        // the suffix in entityId the timestamp is appended. The next check then uses that
        // timestamp as its suffix.
        if (MetadataDao.checkNumber(entityId)) {
            // Current time in milliseconds as a decimal string.
            String s = TimeServiceHelper.now().getTime() + "";
            entityId = StringUtils.isNotEmpty(suffix) && entityId.contains(suffix) ? entityId.replace(suffix, s) : entityId + s;
            // Recurses until checkNumber returns false. Because the timestamp just inserted
            // becomes the next suffix, a later round replaces it, so the id keeps a single
            // timestamp instead of growing.
            return findEntityId(entityId, s);
        } else {
            return entityId;
        }
    }
}
