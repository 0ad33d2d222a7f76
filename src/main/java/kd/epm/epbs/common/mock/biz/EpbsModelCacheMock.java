/*
 * Test model cache that extends ModelCache but keeps its state in a wrapped delegate chosen in
 * init from the model row's source app. For the EMR app the delegate is a Mockito spy whose
 * getAuthSet builds an auth set lazily; the spy is of EmrModelCache when that class is on the
 * classpath and of EpbsModelCache otherwise. Other apps get a plain EpbsModelCache. The delegate's
 * real init then runs with the same row. Later setters push view, dimension and domain maps into
 * the delegate's private fields, and initBizModelMap builds the business-model map from row
 * collections given earlier, so init must come before any of them.
 */
package kd.epm.epbs.common.mock.biz;

import java.lang.reflect.Field;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.cache.model.ModelCache;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.model.BizModelTypeEnum;
import kd.epm.epbs.common.model.bean.BizModelBean;
import kd.epm.epbs.common.model.bean.BizModelDomainBean;
import kd.epm.epbs.common.model.bean.BizModelFactory;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.bean.ViewBean;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.util.ReflectUtils;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.mockito.ArgumentMatchers;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * 单元测试:模型缓存
 **/
public class EpbsModelCacheMock<T extends ModelCache> extends ModelCache {

    /**
     * The delegate that holds all cache state; it is null until init, so every setter and
     * getModelCache depend on init having run.
     */
    private T modelCache;


    /**
     * Kept here as well as in the delegate so getBizModelDomainMap can return it; both refer to
     * the same map.
     */
    private Map<Long, BizModelDomainBean> bizModelDomainMap;

    /**
     * Business model rows and, below, their relation model rows; initBizModelMap does nothing
     * until both are set.
     */
    private DynamicObjectCollection bizModelDys;

    private DynamicObjectCollection bizModelRelationModelDys;

    /**
     * 程序实际运行时的初始化方法
     *
     * @param dy
     */
    @Override
    public void init(DynamicObject dy) {
        try {
            // A null srcappnum fails the equals call below and is rethrown as RuntimeException by
            // the catch.
            String srcAppNum = dy.getString("srcappnum");

            if(srcAppNum.equals(AppTypeEnum.EMR.getAppNum() )){
                //如果有报告的类则自动用该类
                if(ReflectUtils.isClazz("kd.epm.emr.common.model.cache.EmrModelCache")){
                    // A spy is needed so getAuthSet can be stubbed. Other apps get a plain
                    // EpbsModelCache.
                    modelCache = (T) Mockito.spy(ReflectUtils.getClazz("kd.epm.emr.common.model.cache.EmrModelCache"));
                }else{
                    modelCache = (T) Mockito.spy(new EpbsModelCache());
                }

                //重新mock一下getAuthSet
                resetInitMock(modelCache);
            }else{
                modelCache = (T) new EpbsModelCache();
            }

            // init is invoked reflectively with forceAccess, so it runs even if it is not public.
            // On a spy it runs the real code, and the getAuthSet stub is already in place.
            MethodUtils.invokeMethod(modelCache, true, "init", dy);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 重新mock getAuthSet，首次调用时初始化权限集
     * @param modelCache
     */
    public static void resetInitMock(ModelCache modelCache){
        // 模拟getAuthSet方法，权限集为空时先创建并写回模型缓存
        Mockito.lenient().doAnswer((e) -> {
            // authSet is looked up on ModelCache itself, where it must be declared, because
            // getDeclaredField does not search superclasses. Lenient stubbing lets tests that
            // never call getAuthSet pass under strict stubs.
            Field field = FieldUtils.getDeclaredField(ModelCache.class, "authSet", true);
            Object authSetValue = field.get(modelCache);
            // The set is built only on the first call, from the model's id and source app, and
            // written back, so later calls and direct field reads get the same object.
            if(authSetValue == null){
                authSetValue = new DataPermMocker().getAuthSetBeanCache(modelCache.getModel().getId(), modelCache.getModel().getSrcAppNum());
                field.set(modelCache, authSetValue);
            }
            // when(modelCache) needs a Mockito mock or spy; init only passes spies here.
            return authSetValue;
        }).when(modelCache).getAuthSet();
    }


    public Map<Long, BizModelDomainBean> getBizModelDomainMap() {
        return bizModelDomainMap;
    }

    /**
     * 初始化业务模型字典映射，方便查找业务模型
     */
    public void initBizModelMap() {

        //只有在设置了业务模型和业务模型的关联模型时才初始化
        if(null == bizModelDys || null == bizModelRelationModelDys){
            return;
        }

        // The static mock closes when this block ends, so the stubbed queries apply only to the
        // queryBeansByModel call inside it. Only getBizModelBean keeps its real code, and the
        // resulting map is written into the delegate's bizModelMap.
        try (
                MockedStatic<BizModelFactory> bizModelFactoryMockedStatic
                        = Mockito.mockStatic(BizModelFactory.class)
        ) {

            //设置业务模型的查询结果
            bizModelFactoryMockedStatic.when(() -> BizModelFactory.queryBizModelDys((EpbsModelCache) ArgumentMatchers.any()))
                    .thenReturn(bizModelDys.toArray(new DynamicObject[0]));

            //设置业务模型相关的关联模型
            bizModelFactoryMockedStatic.when(() -> BizModelFactory.queryRelationModelDys((EpbsModelCache) ArgumentMatchers.any()))
                    .thenReturn(bizModelRelationModelDys.toArray(new DynamicObject[0]));

            //设置具体工厂实现的调用真实方法
            bizModelFactoryMockedStatic.when(() -> BizModelFactory.getBizModelBean((EpbsModelCache) ArgumentMatchers.any(), (BizModelTypeEnum) ArgumentMatchers.any()))
                    .thenCallRealMethod();

            //查询业务模型的Bean
            Map<Long, BizModelBean> map = new BizModelFactory().queryBeansByModel((EpbsModelCache) modelCache);
            //设置业务模型字典值给模型缓存
            EpbsCommonMockHelper.setFieldValue(modelCache, "bizModelMap", map, EpbsModelCache.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * The field is looked up on EpbsModelCache, where it is declared, rather than on the
     * delegate's runtime class.
     */
    public void setViewMap(Map<Long, ViewBean> viewMap) {
        //设置视图字典值给模型缓存
        EpbsCommonMockHelper.setFieldValue(modelCache, "viewMap", viewMap, EpbsModelCache.class);
    }

    /**
     * 设置业务模型领域直接设到业务模型缓存中去
     * @param bizModelDomainMap
     */
    public void setBizModelDomainMap(Map<Long, BizModelDomainBean> bizModelDomainMap) {
        this.bizModelDomainMap = bizModelDomainMap;
        //设置业务模型领域字典值给模型缓存
        EpbsCommonMockHelper.setFieldValue(modelCache, "bizModelDomainMap", bizModelDomainMap, EpbsModelCache.class);
    }

    public void setDimensionMap(Map<Long, DimensionBean> dimensionMap) {
        //设置维度字典值给模型缓存
        EpbsCommonMockHelper.setFieldValue(modelCache, "dimensionMap", dimensionMap, EpbsModelCache.class);
    }

    /**
     * Returns null before init.
     */
    public <T extends EpbsModelCache> T getModelCache() {
        return (T) modelCache;
    }

    /**
     * The rows are only stored here; nothing is built until initBizModelMap is called.
     */
    public void setBizModelDys(DynamicObjectCollection bizModelDys) {
        this.bizModelDys = bizModelDys;
    }

    public void setBizModelRelationModelDys(DynamicObjectCollection bizModelRelationModelDys) {
        this.bizModelRelationModelDys = bizModelRelationModelDys;
    }
}
