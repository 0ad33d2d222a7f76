/*
 * Holds dimension-type beans keyed by id, filled by DimTypeBeanFactory, and answers lookups by id,
 * by app number and type enum, or by app number alone. get() builds and initializes a fresh
 * instance on every call. isChanged compares the row count of epbs_dimtype with the map size, and
 * reset reloads through init.
 */
package kd.epm.epbs.common.model.cache;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.IBeanCache;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.model.bean.DimTypeBean;
import kd.epm.epbs.common.model.bean.DimTypeBeanFactory;

public class DimTypeCache implements IBeanCache {

    private Map<Long, DimTypeBean> dimTypeMap = new LinkedHashMap<>(16);

    public Map<Long, DimTypeBean> getDimTypeMap() {
        return dimTypeMap;
    }

    public static DimTypeCache get() {
        DimTypeCache dimTypeCache = new DimTypeCache();
        dimTypeCache.init();
        return dimTypeCache;
    }

    protected void init() {
        // The current map is handed to the factory and replaced by whatever it returns.
        dimTypeMap = DimTypeBeanFactory.getDimTypeMap(dimTypeMap);
    }

    public DimTypeBean getDimTypeById(long id) {
        return dimTypeMap.get(id);
    }

    /**
     * Returns the first bean in map iteration order whose app number and enum both match, or null
     * when none does; Objects.equals lets a null app number match beans whose app number is null.
     */
    public DimTypeBean getDimType(String appNumber, DimTypeEnum dimTypeEnum) {
        for (DimTypeBean value : dimTypeMap.values()) {
            if (Objects.equals(value.getAppNumber(), appNumber) && dimTypeEnum == value.getDimTypeEnum()) {
                return value;
            }
        }
        return null;
    }

    public List<DimTypeBean> getDimTypeByApp(String appNumber) {
        List<DimTypeBean> resultList = Lists.newArrayListWithExpectedSize(16);
        for (DimTypeBean value : dimTypeMap.values()) {
            // Only beans with status "1" are kept; a new list is returned each call and is empty
            // when nothing matches.
            if (Objects.equals(value.getAppNumber(), appNumber) && "1".equals(value.getStatus())) {
                resultList.add(value);
            }
        }
        return resultList;
    }

    @Override
    public boolean isChanged() {
        return QueryServiceHelper.query("epbs_dimtype", "id", null).size() != dimTypeMap.size();
    }

    @Override
    public void reset() {
        init();
    }
}
