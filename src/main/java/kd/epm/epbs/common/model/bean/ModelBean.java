/*
 * Model bean that maps entity names to the model's source application: getMetaDataEntity replaces
 * the first "epbs" in a name with getSrcAppNum.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.bean.BaseModelBean;

public class ModelBean extends BaseModelBean {

	@Override
	public void fillData(DynamicObject dy) {
		super.fillData(dy);
	}

	public String getMetaDataEntity(String entityName) {
		String srcAppNum = this.getSrcAppNum();
		entityName = entityName.replaceFirst("epbs", srcAppNum);
		return entityName;
	}

}
