// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.isv;

import kd.bos.entity.ISVInfo;

/**
 * The developer (ISV) this environment is registered as. Its id and name come from the system
 * properties "isv.id" and "isv.name" unless set with setISVInfo; with neither, the id is empty
 * (no developer registered).
 */
public class ISVService {

	private static volatile ISVInfo isvInfo;

	public static ISVInfo getISVInfo() {
		ISVInfo info = isvInfo;
		if (info != null) {
			return info;
		}
		return new ISVInfo(System.getProperty("isv.id", ""), System.getProperty("isv.name", ""));
	}

	public static void setISVInfo(ISVInfo info) {
		isvInfo = info;
	}
}
