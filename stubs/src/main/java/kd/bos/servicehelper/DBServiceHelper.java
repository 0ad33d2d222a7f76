// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import kd.bos.id.ID;

/** New keys from the host's id sequence. */
public class DBServiceHelper {

	/** count new long keys for rows of the entity. */
	public static long[] genLongIds(String entityName, int count) {
		long[] ids = new long[count];
		for (int i = 0; i < count; i++) {
			ids[i] = ID.genLongId();
		}
		return ids;
	}

	public static String genStringId() {
		return ID.genStringId();
	}
}
