/*
 * Base for per-model cache entries. A subclass builds the model bean in init and stores it with
 * setModel. The permission set is created lazily on the first getAuthSet call and then reused.
 */
package kd.epm.epbs.common.cache.model;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.epm.epbs.common.bean.BaseModelBean;
import kd.epm.epbs.common.cache.permset.AuthSetBeanCache;
import kd.epm.epbs.common.cache.permset.AuthSetServiceHelper;
import kd.epm.epbs.common.model.bean.DimensionBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCache;
import kd.epm.epbs.common.util.ModelUtil;

public abstract class ModelCache<T extends BaseModelBean>{

    private T model;

    /**
     * Volatile so that the unsynchronized null check in getAuthSet sees a fully built instance.
     */
    private volatile AuthSetBeanCache authSet;

    protected void init(DynamicObject dy){
    }

    protected void setModel(T t){
        this.model = t;
    }

    public T getModel(){
        return this.model;
    }

    public AuthSetBeanCache getAuthSet(){
        if (authSet == null){
            authSet = getOrCreateAuthSet();
        }
        return authSet;
    }

    /**
     * The second check under the lock lets only one thread build the permission set; threads that
     * were waiting return the instance the first thread stored.
     */
    private synchronized AuthSetBeanCache getOrCreateAuthSet(){
        if (authSet == null){
            authSet = initAuthSetCache();
        }
        return authSet;
    }

    /**
     * Reads the model id, so setModel must already have run, or the call fails on a null model.
     */
    protected AuthSetBeanCache initAuthSetCache(){
       return AuthSetServiceHelper.createAuthSetCache(model.getId(), ModelUtil.getAppType(model.getId()).getAppNum(), new AuthSetBeanCache());
    }

    /**
     * Throws by default; only subclasses that support member bean lookups override it.
     */
    protected Class<? extends EpbsMemberCache> getMemberBeanClass(DimensionBean bean){
        throw new KDBizException("The base model bean is not supported.!");
    }

}
