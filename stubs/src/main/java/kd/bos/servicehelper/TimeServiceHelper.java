// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.servicehelper;

import java.util.Date;

/** The server's time. */
public class TimeServiceHelper {

	public static Date now() {
		return new Date();
	}

	/** The current time in milliseconds. */
	public static long getTimeStamp() {
		return System.currentTimeMillis();
	}
}
