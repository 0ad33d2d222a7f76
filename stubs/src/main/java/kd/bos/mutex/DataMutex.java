// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Network locks on data objects. A lock is held by (entity, group, data object id) for an
 * operation, by the user of the current RequestContext. Lock info maps have the keys dataobjid,
 * groupid, entitykey, operationkey, userid and locktime.
 */
public interface DataMutex extends Closeable {

	/**
	 * Takes the lock; true when taken. When the lock is already held, strict refuses it, otherwise
	 * it is granted again to the same user for the same operation.
	 */
	boolean require(String dataObjId, String groupId, String entityKey, String operationKey, boolean isStrict);

	/**
	 * Releases the current user's lock on the object for the operation; true when one was released.
	 */
	boolean release(String dataObjId, String entityKey, String operationKey);

	/**
	 * Releases the lock on the object for the operation whoever holds it; true when one was
	 * released.
	 */
	boolean forcerelease(String dataObjId, String entityKey, String operationKey);

	/**
	 * The lock info, or null when the object is not locked in that group.
	 */
	Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey);

	/**
	 * Each map has dataObjId, groupId, entityKey and operationKey; strict require of each, by
	 * dataObjId.
	 */
	Map<String, Boolean> batchrequire(List<Map<String, Object>> requires);

	/**
	 * Each map has dataObjId, entityKey and operationKey; release of each, by dataObjId.
	 */
	Map<String, Boolean> batchRelease(List<Map<String, Object>> releases);

	@Override
	void close() throws IOException;
}
