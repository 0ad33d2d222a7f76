// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mutex.impl;

import kd.bos.mutex.DataMutex;

public class MutexFactory {

	/**
	 * A handle on the lock table of this process.
	 */
	public static DataMutex createDataMutex() {
		return new DataMutexImpl();
	}
}
