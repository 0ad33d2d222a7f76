/*
 * Holds one role's cache identity, with a key prefix made of the account id and role id that
 * builds both the expire-time cache key and per-model cache keys. The version read from the app
 * cache is kept in the bean after the first read.
 */
package kd.epm.epbs.common.permission.data.context;

import kd.bos.cache.ThreadCache;
import kd.epm.epbs.common.util.SyncCacheUtil;

/**
 * 角色版本缓存bean
 */
public class RoleVersionBean {
	public static final String EXPIRE_TIME_CACHE = "dataperm_cache#";
	private long roleId;
	private Long curVersion;
	private String prefixKey;
	
	public RoleVersionBean(long roleId, String acctId) {
		this.roleId = roleId;
		this.prefixKey = acctId+"|"+ roleId;
	}

	public long getRoleId() {
		return roleId;
	}

	public String getPrefixKey() {
		return prefixKey;
	}

	public long getCurVersion() {
		if(curVersion == null) {
			curVersion = SyncCacheUtil.getTimeFromAppCache(EXPIRE_TIME_CACHE + prefixKey);
		}
		return curVersion;
	}
	
	public long getOrCreateVersion() {
		// The thread-cache key holds the role id but not the account id.
		return (Long) ThreadCache.get("RoleVersionBean#"+roleId, () -> SyncCacheUtil.getOrCreateAppCacheTime(EXPIRE_TIME_CACHE + prefixKey));
	}

	public String genCacheKey(long modelId, long bizGroupId) {
		return  prefixKey +"|" + modelId + "|" + bizGroupId;
	}
}
