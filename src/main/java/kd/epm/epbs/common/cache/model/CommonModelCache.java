/*
 * Model cache entry for the base model type; init fills a BaseModelBean from the loaded model
 * record.
 */
package kd.epm.epbs.common.cache.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.bean.BaseModelBean;

public class CommonModelCache extends ModelCache<BaseModelBean> {

    @Override
    protected void init(DynamicObject dy) {
        BaseModelBean modelBean = new BaseModelBean();
        modelBean.fillData(dy);
        setModel(modelBean);
    }

}
