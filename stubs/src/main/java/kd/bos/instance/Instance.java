// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.instance;

import java.lang.management.ManagementFactory;

/**
 * This process as an instance of the platform; names come from system properties.
 */
public class Instance {

	public static String getAppName() {
		return System.getProperty("appName", "epm");
	}

	/**
	 * The "instanceId" system property, else the JVM's name (pid@host).
	 */
	public static String getInstanceId() {
		String id = System.getProperty("instanceId");
		return id != null ? id : ManagementFactory.getRuntimeMXBean().getName();
	}

	/**
	 * Whether apps run split over several processes ("appSplit" system property).
	 */
	public static boolean isAppSplit() {
		return Boolean.parseBoolean(System.getProperty("appSplit", "false"));
	}
}
