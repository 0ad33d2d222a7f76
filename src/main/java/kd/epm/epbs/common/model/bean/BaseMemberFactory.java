/*
 * Creates and loads static member beans for one dimension. getBaseMemberBean picks the bean class
 * from the cache's dimension type, getSelectField builds the matching column list, and
 * queryBaseMemberDataSet runs the query restricted to one dimension. queryBeanMap combines the
 * three into a map keyed by member id. syncMulitLanguage then writes short names for the current
 * language into the beans of such a map, so the map has to be built first.
 */
package kd.epm.epbs.common.model.bean;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

/**
 * @Description  静态成员Bean工厂
 */
public class BaseMemberFactory {
    /**
     * Account, Period and Entity each get their own subclass; every other dimension type falls
     * back to the plain bean.
     */
    public static BaseMemberBean getBaseMemberBean(EpbsMemberCache memberCache) {
        DimTypeEnum dimTypeEnum = memberCache.getDimTypeBean().getDimTypeEnum();
        if (dimTypeEnum==DimTypeEnum.Account) {
            return new AccountBaseMemberBean(memberCache);
        } else if (dimTypeEnum==DimTypeEnum.Period) {
            return new PeriodBaseMemberBean(memberCache);
        } else if (dimTypeEnum==DimTypeEnum.Entity) {
            return new EntityBaseMemberBean(memberCache);
        } else {
            return new BaseMemberBean(memberCache);
        }
    }

    /**
     * Columns are appended in a fixed order: period dates, then enum, then the entity or account
     * extras, matching what each bean's init reads. Example: Entity without a data type gives
     * "id,datatype,sourcetype,source,object,dimension,defcurrency,isinnerorg".
     */
    public static String getSelectField(DimTypeEnum dimTypeEnum) {
        String select = "id,datatype,sourcetype,source,object,dimension";
        if (DimTypeEnum.Period == dimTypeEnum) {
            select += ",startyear,startmonth,startday,endyear,endmonth,endday";
        }

        if (dimTypeEnum.hasDataType()) {
            select += ",enum";
        }

        if (DimTypeEnum.Entity == dimTypeEnum) {
            select += ",defcurrency,isinnerorg";
        }else if (DimTypeEnum.Account==dimTypeEnum) {
            select += ",drcrdirect";
        }
        return select;
    }

    public static DataSet queryBaseMemberDataSet(DimensionBean dimensionBean, QFilter qf) {
        // The caller's filter is ANDed onto the dimension filter, so results never leave this
        // dimension; queryBeanMap passes null here.
        QFilter qFilter = new QFilter("dimension", "=", dimensionBean.getId());
        qFilter.and(qf);

        DataSet dataSet = QueryServiceHelper.queryDataSet("BaseMemberFactory_queryBeanMap",
                dimensionBean.getDimType().getBaseMemberModel(),
                getSelectField(dimensionBean.getDimType().getDimTypeEnum()),
                qFilter.toArray(),
                null);
        // The caller owns the returned DataSet and must close it; queryBeanMap does this with
        // try-with-resources.
        return dataSet;
    }

    public HashMap<Long, BaseMemberBean> queryBeanMap(EpbsModelCache modelCache, EpbsMemberCache epbsMemberCache) {
        DimensionBean dimension = modelCache.getDimensionById(epbsMemberCache.getDimensionId());
        // Sized up front for large dimensions; the map still grows past 1600 entries if needed.
        HashMap<Long, BaseMemberBean> beanHashMap = new HashMap<>(1600);

        try (DataSet dataSet = queryBaseMemberDataSet(dimension, null)) {
            while (dataSet.hasNext()) {
                Row baseMember = dataSet.next();
                // A fresh bean is created for every row; if two rows share an id, the later one
                // replaces the earlier in the map.
                BaseMemberBean memberBean = getBaseMemberBean(epbsMemberCache).init(baseMember);
                beanHashMap.put(memberBean.getId(), memberBean);
            }
        }
        return beanHashMap;
    }

    public void syncMulitLanguage(EpbsMemberCache epbsMemberCache, Map<Long, BaseMemberBean> baseMemberBeanMap) {
        // The current thread's language is the key under which each short name is stored.
        String langId = Lang.get().name();
        QFilter qFilter = new QFilter("dimension", "=", epbsMemberCache.getDimensionId());
        DynamicObjectCollection dys = QueryServiceHelper.query(epbsMemberCache.getDimTypeBean()
                .getBaseMemberModel(), "id,shortname", qFilter.toArray());
        for (DynamicObject dy : dys) {
            // Rows whose id is not in the map are skipped, so only beans that are already loaded
            // receive names.
            BaseMemberBean b = baseMemberBeanMap.get(dy.getLong("id"));
            if (b != null) {
                b.modifyMulitLanguage(langId, dy);
            }
        }
    }

}
