/*
 * Fixed model bean for EPDM whose id, name and number come from constants and do not depend on any
 * row.
 */
package kd.epm.epbs.common.cache.model.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.enums.AppTypeEnum;

public class EpdmModelBean extends BaseModelBean {

	@Override
	public void fillData(DynamicObject dy) {
		this.setId(EpdmDataModelCacheHelper.EPM_ROOT_ID);
		this.setName(ResManager.getLocaleString("EPM数据管理","EpdmModelBean_1","epm-epbs-common"));

		this.setNumber(AppTypeEnum.EPDM.getAppNum());
	}

}
