/*
 * Adds mocked model, member and property caches to the base test setup, plus helpers that read ids
 * from the test model. before() runs the parent setup, which calls the overridden initPlugin to
 * open the cache mocks, and then sets bos.checkThreadContext to false. The getDefault methods read
 * ids for the business models numbered "mulitModel" and "relationModel" and for the Entity
 * dimension of the model with id ModelCacheTestHelper.MODEL_ID.
 */
package kd.epm.epbs.common.mock.plugin;

import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.mock.biz.ModelCacheTestHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCacheHelper;

import org.junit.Before;

/**
 * @desc init模型数据
 */
public class EpbsModelJunitNoDependenciesTest<T extends ModelCache> extends EpbsJunitNoDependenciesTest {


    @Before
    @Override
    public void before() {
        super.before();
        // Set only after super.before(), so it takes effect once the context and plugin mocks are
        // already in place.
        setSystemProperty("bos.checkThreadContext","false");
    }
    
    @Override
    protected void initPlugin(PluginMock pluginMock) {
        // Calling super keeps the resource manager mock; the model cache mocks are opened after
        // it.
        super.initPlugin(pluginMock);
        pluginMock.openModelCacheMock();
    }
    
    public Long getModelId() {
        return ModelCacheTestHelper.MODEL_ID;
    }

    public long getDomainId(String bizModelNumber) {
        return ModelCacheTestHelper.getDomainId(bizModelNumber);
    }
    public long getViewId(String bizModelNumber, String dimNumber) {
        return ModelCacheTestHelper.getViewId(bizModelNumber, dimNumber);
    }

    public long getDefaultDimensionId() {
        return EpbsModelCacheHelper.get(getModelId()).getDimension(DimTypeEnum.Entity.name()).getId();
    }

    public long getDefaultDomainId() {
        return getDomainId("mulitModel");
    }

    public long getDefaultViewId() {
        return getViewId("mulitModel", DimTypeEnum.Entity.name());
    }
    public long getDefaultMultiBizModelId() {
        return EpbsModelCacheHelper.get(getModelId()).getBizModelByNum("mulitModel").getId();
    }
    public long getDefaultRelationBizModelId() {
        return EpbsModelCacheHelper.get(getModelId()).getBizModelByNum("relationModel").getId();
    }
}
