// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.login.actions;

/**
 * JSON text of objects (data objects by property), as kd.bos.dataentity.serialization writes it.
 */
public class SerializationUtils {

	public static String toJsonString(Object obj) {
		return kd.bos.dataentity.serialization.SerializationUtils.toJsonString(obj);
	}
}
