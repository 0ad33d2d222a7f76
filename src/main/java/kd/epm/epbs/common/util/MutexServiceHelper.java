/*
 * Wraps the platform data mutex to acquire, release, inspect and force-release locks on records,
 * named by record id, entity key and operation key. Each method opens its own DataMutex in
 * try-with-resources. Request, batch and lock-info calls place locks in the group "op_" plus the
 * operation key, so they agree on where a lock lives. The batch methods send lock parameters in
 * chunks and merge the per-chunk results. requestMutex combines a lock-info lookup with a request
 * and turns a refusal into a user-facing message.
 */
package kd.epm.epbs.common.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.mutex.DataMutex;
import kd.bos.mutex.impl.MutexFactory;

public class MutexServiceHelper {

	/**
	 * These four constants are the keys of each parameter map handed to batchrequire and
	 * batchRelease.
	 */
	public static final String MUTEX_DATAOBJID = "dataObjId";

	public static final String MUTEX_GROUPID = "groupId";

	public static final String MUTEX_ENTITYKEY = "entityKey";

	public static final String MUTEX_OPERATIONKEY = "operationKey";

	public static Map<String, Boolean> batchRequest(Collection<String> keys, String entityKey, String opKey) {

		Map<String, Boolean> resultMap = new HashMap<>(16);

		// This group must match the one used by request and getLockInfo, or the same record would
		// be locked under two different groups.
		String group = "op_" + opKey;

		List<Map<String, Object>> mutexRequireList = new ArrayList<>(keys.size());

		for (String key : keys) {
			Map<String, Object> requireParam = new HashMap<>();
			requireParam.put(MUTEX_DATAOBJID, key);
			requireParam.put(MUTEX_GROUPID, group);
			requireParam.put(MUTEX_ENTITYKEY, entityKey);
			requireParam.put(MUTEX_OPERATIONKEY, opKey);
			mutexRequireList.add(requireParam);

			// A chunk is sent once the pending list exceeds 800, that is every 801 keys. Example:
			// 2000 keys give two calls of 801 and a final call of 398.
			if (mutexRequireList.size() > 800) {
				try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
					resultMap.putAll(dataMutex.batchrequire(mutexRequireList));
					// The list is cleared only after the chunk's result has been merged, so it can
					// be reused for the next chunk.
					mutexRequireList.clear();
				} catch (IOException e) {
					// The IOException is declared by the DataMutex close in try-with-resources,
					// and it is rethrown unchecked.
					throw new RuntimeException("accure IOException when closing data mutex!", e);
				}
			}
		}

		// The final call always runs, even with an empty list, for example with zero keys or
		// exactly 801 keys.
		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			resultMap.putAll(dataMutex.batchrequire(mutexRequireList));
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}

		return resultMap;
	}

	/**
	 * Mirrors batchRequest with batchRelease, using the same group, the same 801-entry chunks and
	 * the same merged result map.
	 */
	public static Map<String, Boolean> batchRelease(List<String> ids, String entityKey, String opKey) {

		Map<String, Boolean> resultMap = new HashMap<>(16);

		String group = "op_" + opKey;

		List<Map<String, Object>> mutexRequireList = new ArrayList<>(ids.size());

		for (int index = 0; index < ids.size(); index++) {
			Map<String, Object> requireParam = new HashMap<>();
			requireParam.put(MUTEX_DATAOBJID, ids.get(index));
			requireParam.put(MUTEX_GROUPID, group);
			requireParam.put(MUTEX_ENTITYKEY, entityKey);
			requireParam.put(MUTEX_OPERATIONKEY, opKey);
			mutexRequireList.add(requireParam);

			if (mutexRequireList.size() > 800) {
				try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
					resultMap.putAll(dataMutex.batchRelease(mutexRequireList));
					mutexRequireList.clear();
				} catch (IOException e) {
					throw new RuntimeException("accure IOException when closing data mutex!", e);
				}
			}
		}

		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			resultMap.putAll(dataMutex.batchRelease(mutexRequireList));
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}

		return resultMap;
	}

	/**
	 * request mutex
	 * 
	 * @param id
	 * @param entityKey
	 * @param opKey
	 * @return
	 */
	public static boolean request(String id, String entityKey, String opKey) {
		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			// Uses the same "op_" group as the batch methods and getLockInfo.
			return dataMutex.require(id, "op_" + opKey, entityKey, opKey, true);
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}
	}

	/**
	 * release mutex
	 * @param id
	 * @param entityKey
	 * @param operationKey
	 * @return
	 */
	public static boolean release(String id, String entityKey, String operationKey) {
		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			// Unlike request, no group is passed here, only the id, entity key and operation key.
			return dataMutex.release(id, entityKey, operationKey);
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}
	}

	public static Map<String, String> getLockInfo(String id, String entityKey, String opKey) {
		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			// The lookup uses the id, group and entity key; requestMutex reads a null result as
			// "not locked".
			return dataMutex.getLockInfo(id, "op_" + opKey, entityKey);
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}
	}

	/**
	 * batch get lock info
	 * 
	 * @param ids
	 * @param entityKey
	 * @param opKey
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getLockInfo(Collection<String> ids, String entityKey, String opKey) {
		// Empty input returns an immutable empty list without opening a mutex.
		if (CollectionUtils.isEmpty(ids)) {
			return Collections.emptyList();
		}
		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {

			// One MutexBaseInfo is built per id by reflection, with the same group as request.
			// They are passed to the DataMutex getLockInfo method through forced-access
			// reflection, and the element type T is an unchecked cast chosen by the caller.
			List<Object> mutexBaseInfos = ids.stream()
					.map(id -> ReflectUtils.newInstance("kd.bos.mutex.impl.MutexBaseInfo", id, entityKey, "op_" + opKey))
					.collect(Collectors.toList());

			return (List<T>) ReflectUtils.invokeMethod2ForceAccess(dataMutex, "getLockInfo", mutexBaseInfos);
		} catch (IOException e) {
			throw new RuntimeException("accure IOException when closing data mutex!", e);
		}
	}

	/**
	 * force release mutex
	 * @param id
	 * @param entityKey
	 * @param operationKey
	 * @return
	 */
	public static boolean forceRelease(String id, String entityKey,
			String operationKey){

		try (DataMutex dataMutex = MutexFactory.createDataMutex()) {
			return dataMutex.forcerelease(id, entityKey, operationKey);
		} catch (IOException e) {
			// Unlike the other methods, a close failure here becomes a KDBizException whose
			// message names the id, entity key and operation key.
			throw new KDBizException(String.format(ResManager.loadKDString(
					"[%1$s|%2$s|%3$s]强制释放锁失败。","MutexServiceHelper_1","epm-epbs-common",new Object[0]),id,entityKey,operationKey));
		}
	}


	/**
	 * request mutex
	 * @param pkId
	 * @param entityId
	 * @param opKey
	 * @return optional of fail tip
	 */
	public static Optional<String> requestMutex(String pkId, String entityId, String opKey){
		// Concatenating with "" turns a null pkId into the text "null" instead of throwing.
		String mutexKey = pkId + "";
		Map<String, String> lockInfo = MutexServiceHelper.getLockInfo(mutexKey, entityId, opKey);
		// No lock exists yet, so one is requested, and a message is returned only if that request
		// fails.
		if(lockInfo == null) {
			boolean success = MutexServiceHelper.request(mutexKey, entityId, opKey);
			if(!success){
				return Optional.of(ResManager.loadKDString("申请互斥锁失败。",
						"MutexServiceHelper_2","epm-epbs-common",new Object[0]));
			}
		}else if(!RequestContext.getOrCreate().getUserId().equals(lockInfo.get("userid"))){
			// Reached when a lock exists and its userid differs from the current user; the message
			// names the holder. When the current user already holds the lock, nothing is requested
			// and the result stays empty.
			return Optional.of(String.format(ResManager.loadKDString(
					"已被%s锁定，如需修改请到系统管理-网络互斥中解锁。","MutexServiceHelper_3","epm-epbs-common",new Object[0]),
					UserUtils.getUserName(IDUtils.toLong(lockInfo.get("userid")).longValue())));
		}
		// An empty Optional means the lock is held by the current user and the caller may go on.
		return Optional.empty();
	}
}
