/*
 * Caches the id-to-number map of the epbs_apptype entity, loading it on first access and
 * rebuilding it on reset; staleness is judged by comparing row counts with the cached map size.
 */
package kd.epm.epbs.common.model.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.cache.IBeanCache;

/**
 * @Description 系统缓存
 **/
public class AppTypeCache implements IBeanCache {

	private Map<Long, String> app = null;

	@Override
	public synchronized boolean isChanged() {
		// A map that has not been loaded counts as zero entries, so an empty table reads as
		// unchanged before the first load.
		return getData().size() != (app == null ? 0 : app.size());
	}

	private DynamicObjectCollection getData() {
		return QueryServiceHelper.query("epbs_apptype", "id,number", null);
	}

	@Override
	public synchronized void reset() {
		// Collectors.toMap throws IllegalStateException if two rows share an id, and the
		// unmodifiable wrapper stops callers from altering the shared map.
		app = Collections.unmodifiableMap(getData().stream().collect(Collectors.toMap(e -> e.getLong("id"), e -> e.getString("number"))));
	}

	public Map<Long, String> getApp(){
		if (app == null) {
			reset();
		}
		return app;
	}

	/**
	 * Linear scan over the cached values; returns 0L when no app has the given number.
	 */
	public Long getId(String appNum){
		for(Map.Entry<Long, String> entry : getApp().entrySet()){
			if(entry.getValue().equals(appNum)){
				return entry.getKey();
			}
		}
		return 0L;
	}

	public Collection<String> getAppNums(){
		return getApp().values();
	}

}
