/*
 * Adds EPDM catalog checks to the auth set. Each check walks from a catalog up through its
 * ancestors in the cached catalog tree, testing each node id against the registered
 * reference-model ids.
 */
package kd.epm.epbs.common.cache.permset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.model.epdm.EpdmDataModelCacheHelper;
import kd.epm.epbs.common.cache.model.epdm.EpdmDataModelCateBean;
import kd.epm.epbs.common.cache.permset.bean.RefModelItem;
import kd.epm.epbs.common.enums.form.EpdmDatamodelEnum;

public class EpdmAuthSetBeanCache extends  AuthSetBeanCache{

	/**
	 * Loads the catalog of each data model id. Every registered node on the path from that catalog
	 * to the root adds an item pairing the node id with the data model id, so nested registered
	 * catalogs give several items. Catalogs not in the map are skipped.
	 */
	public List<RefModelItem> getRefModelItems(Collection<Long> dmIds){
		Map<Long, EpdmDataModelCateBean> dataModelCateMap = EpdmDataModelCacheHelper.get().getDataModelCateMap();
		List<RefModelItem> list = new ArrayList<>(10);
		EpdmDataModelCateBean bean = null;
		for (DynamicObject dy : QueryServiceHelper.query(EpdmDatamodelEnum.getFormId(),
				String.join(",", "id", EpdmDatamodelEnum.catalog.s()),
				new QFilter("id", QCP.in, dmIds).toArray())) {
			bean = dataModelCateMap.get(dy.getLong(EpdmDatamodelEnum.catalog.s()));
			if(bean!=null){
				bean.iterateUpContainSelf(node -> {
					if(checkRefModel(node.getId())){
						list.add(new RefModelItem(node.getId(),dy.getLong("id")));
					}
					return true;
				});
			}
		}
		return list;
	}

	/**
	 * Returns true when the catalog or an ancestor is registered, and false for an unknown id. The
	 * callback returns false once it finds the first match.
	 */
	public boolean checkCateId(long cateId){
		Map<Long, EpdmDataModelCateBean> dataModelCateMap = EpdmDataModelCacheHelper.get().getDataModelCateMap();
		EpdmDataModelCateBean bean = dataModelCateMap.get(cateId);
		AtomicBoolean flag = new AtomicBoolean(false);
		if(bean!=null){
			bean.iterateUpContainSelf(node -> {
				if(checkRefModel(node.getId())){
					flag.set(true);
					return  false;
				}
				return true;
			});
		}
		return flag.get();
	}
}
