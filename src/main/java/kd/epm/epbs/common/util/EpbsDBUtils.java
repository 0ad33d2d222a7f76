/*
 * Runs SQL UPDATE statements against an entity's table, mapping property names to column aliases
 * from the entity metadata. update builds the statement and its parameter list, updateById
 * supplies a "fid = ?" condition, and updateWithUserTimeById also stamps modifier and modifytime.
 */
package kd.epm.epbs.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

public class EpbsDBUtils {

    public static void updateWithUserTimeById(Long id, Map<String, Object> params, String formId) {
        // Writes into the caller's map, overwriting any existing modifier or modifytime entries.
        params.put("modifier", RequestContext.getOrCreate().getCurrUserId());
        params.put("modifytime", TimeServiceHelper.now());
        updateById(id, params, formId);
    }

    public static void updateById(Long id, Map<String, Object> setParams, String formId) {
        update(setParams,formId,(sb,list)->{
            sb.append("fid = ?");
            list.add(id);
        });
    }

    /**
     * Each key of setParams must be a property of formId's entity, and its column alias gets one
     * "?" placeholder. whereFunc appends the condition text and adds its values after the set
     * values, keeping the list in placeholder order.
     */
    public static void update(Map<String, Object> setParams, String formId, BiConsumer<StringBuilder, List<Object>> whereFunc) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formId);
        StringBuilder sb = new StringBuilder("update ");
        sb.append(dataEntityType.getAlias()).append(" set ");
        List<Object> list = new ArrayList<>(setParams.size() + 2);
        setParams.forEach((k, v) -> {
            sb.append(dataEntityType.getProperty(k).getAlias()).append(" = ?,");
            list.add(v);
        });
        // 去掉末尾多余的逗号
        sb.delete(sb.length() - 1, sb.length());
        sb.append(" where ");
        whereFunc.accept(sb, list);
        DB.execute(DBRoute.of(dataEntityType.getDBRouteKey()), sb.toString(), list.toArray());
    }
}
