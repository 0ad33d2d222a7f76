/*
 * Model cache for EPDM: it holds the fixed model bean, builds its auth set as an
 * EpdmAuthSetBeanCache, and lazily loads the catalog tree. The first call to getDataModelCateMap
 * loads all matching catalog rows, links each node to its parent, and keeps the read-only map for
 * the life of this cache object. EpdmAuthSetBeanCache walks this map upward to check permissions
 * on reference models.
 */
package kd.epm.epbs.common.cache.model.epdm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.cache.permset.AuthSetBeanCache;
import kd.epm.epbs.common.cache.permset.AuthSetServiceHelper;
import kd.epm.epbs.common.cache.permset.EpdmAuthSetBeanCache;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.util.ArrayUtils;

public class EpdmModelCache extends ModelCache {
	private Map<Long, EpdmDataModelCateBean> dataModelCateMap;

	@Override
	protected void init(DynamicObject dy) {
		this.setModel(new EpdmModelBean());
		getModel().fillData(dy);
	}

	@Override
	protected AuthSetBeanCache initAuthSetCache() {
		return AuthSetServiceHelper.createAuthSetCache(getModel().getId(),AppTypeEnum.EPDM.getAppNum(),
				 new EpdmAuthSetBeanCache());
	}

	/**
	 * Double-checked lazy load: once set, the map is never reloaded. This also holds for an empty
	 * result, until a new cache object is built after invalidation.
	 */
	public Map<Long, EpdmDataModelCateBean> getDataModelCateMap() {
		if (dataModelCateMap == null) {
			synchronized (this) {
				if (dataModelCateMap == null) {
					dataModelCateMap = getOrCreateDataModelCate();
				}
			}
		}
		return dataModelCateMap;
	}

	protected synchronized Map<Long, EpdmDataModelCateBean> getOrCreateDataModelCate() {
		// Any exception during load or linking is propagated, so nothing is cached and the next
		// access tries the load again.
		try {
			DynamicObject[] dys = BusinessDataServiceHelper.load("iscx_catalog", "id,name,number,parent_id",
					EpdmDataModelCacheHelper.getIscCategoryCommonQFilter().toArray());
			if (ArrayUtils.isNotEmpty(dys)) {
				// Capacity is twice the row count; for example, 10 rows give 20.
				Map<Long, EpdmDataModelCateBean> map = new HashMap<>(dys.length<<1);
				Map<Long, List<EpdmDataModelCateBean>> parentMap = new HashMap<>(dys.length<<1);
				for (DynamicObject dy : dys) {
					EpdmDataModelCateBean cateBean = new EpdmDataModelCateBean();
					cateBean.formatData(dy);
					map.put(cateBean.getId(), cateBean);
					// Children are grouped by their parent_id, whether or not that parent was
					// loaded.
					parentMap.computeIfAbsent(dy.getLong("parent_id"),key->new ArrayList<>(2)).add(cateBean);
				}
				parentMap.forEach((k,v)->{
					EpdmDataModelCateBean node= map.get(k);
					// A parent id outside the loaded rows leaves its children as roots with no
					// parent set.
					if(node!=null){
						map.get(k).setChilds(v);
						v.forEach(a->a.setParent(node));
					}
				});
				return Collections.unmodifiableMap(map);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}

		return Collections.emptyMap();
	}
}
