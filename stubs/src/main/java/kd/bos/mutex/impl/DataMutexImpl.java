// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mutex.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.mutex.DataMutex;

/**
 * The lock table of this process, shared by every handle.
 */
public class DataMutexImpl implements DataMutex {

	private static final Map<String, Map<String, String>> LOCKS = new LinkedHashMap<>();

	private boolean closed;

	private static String key(String entityKey, String groupId, String dataObjId) {
		return entityKey + "|" + groupId + "|" + dataObjId;
	}

	private static String currentUserId() {
		RequestContext rc = RequestContext.get();
		return rc == null ? null : rc.getUserId();
	}

	private void checkOpen() {
		if (closed) {
			throw new IllegalStateException("data mutex is closed");
		}
	}

	@Override
	public boolean require(String dataObjId, String groupId, String entityKey, String operationKey, boolean isStrict) {
		checkOpen();
		String userId = currentUserId();
		synchronized (LOCKS) {
			String k = key(entityKey, groupId, dataObjId);
			Map<String, String> lock = LOCKS.get(k);
			if (lock != null) {
				return !isStrict && eq(lock.get("userid"), userId) && eq(lock.get("operationkey"), operationKey);
			}
			lock = new HashMap<>(8);
			lock.put("dataobjid", dataObjId);
			lock.put("groupid", groupId);
			lock.put("entitykey", entityKey);
			lock.put("operationkey", operationKey);
			lock.put("userid", userId);
			lock.put("locktime", String.valueOf(System.currentTimeMillis()));
			LOCKS.put(k, lock);
			return true;
		}
	}

	@Override
	public boolean release(String dataObjId, String entityKey, String operationKey) {
		checkOpen();
		return remove(dataObjId, entityKey, operationKey, true);
	}

	@Override
	public boolean forcerelease(String dataObjId, String entityKey, String operationKey) {
		checkOpen();
		return remove(dataObjId, entityKey, operationKey, false);
	}

	private static boolean remove(String dataObjId, String entityKey, String operationKey, boolean ownOnly) {
		String userId = currentUserId();
		boolean removed = false;
		synchronized (LOCKS) {
			Iterator<Map<String, String>> it = LOCKS.values().iterator();
			while (it.hasNext()) {
				Map<String, String> lock = it.next();
				if (eq(lock.get("dataobjid"), dataObjId) && eq(lock.get("entitykey"), entityKey)
						&& eq(lock.get("operationkey"), operationKey) && (!ownOnly || eq(lock.get("userid"), userId))) {
					it.remove();
					removed = true;
				}
			}
		}
		return removed;
	}

	@Override
	public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
		checkOpen();
		synchronized (LOCKS) {
			Map<String, String> lock = LOCKS.get(key(entityKey, groupId, dataObjId));
			return lock == null ? null : new HashMap<>(lock);
		}
	}

	/**
	 * The lock info of each locked object among the ones asked for, in the order asked.
	 */
	public List<Map<String, String>> getLockInfo(List<MutexBaseInfo> infos) {
		List<Map<String, String>> result = new ArrayList<>();
		for (MutexBaseInfo info : infos) {
			Map<String, String> lock = getLockInfo(info.getDataObjId(), info.getGroupId(), info.getEntityKey());
			if (lock != null) {
				result.add(lock);
			}
		}
		return result;
	}

	@Override
	public Map<String, Boolean> batchrequire(List<Map<String, Object>> requires) {
		Map<String, Boolean> result = new HashMap<>(16);
		for (Map<String, Object> r : requires) {
			String id = str(r.get("dataObjId"));
			result.put(id, require(id, str(r.get("groupId")), str(r.get("entityKey")), str(r.get("operationKey")), true));
		}
		return result;
	}

	@Override
	public Map<String, Boolean> batchRelease(List<Map<String, Object>> releases) {
		Map<String, Boolean> result = new HashMap<>(16);
		for (Map<String, Object> r : releases) {
			String id = str(r.get("dataObjId"));
			result.put(id, release(id, str(r.get("entityKey")), str(r.get("operationKey"))));
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		closed = true;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}
}
