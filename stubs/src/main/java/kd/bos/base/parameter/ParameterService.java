// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.base.parameter;

/**
 * Platform parameters of the portal.
 */
public class ParameterService {

	/**
	 * System property telling whether the platform runs the new portal.
	 */
	public static final String SUPPORT_NEW_PORTAL = "portal.supportnewportal";

	public static boolean isSupportNewPortal() {
		return Boolean.parseBoolean(System.getProperty(SUPPORT_NEW_PORTAL));
	}
}
