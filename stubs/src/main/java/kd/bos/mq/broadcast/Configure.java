// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mq.broadcast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Broadcast settings, read from system properties.
 */
public class Configure {

	/**
	 * System property with the comma-separated ids of the apps that take broadcasts.
	 */
	public static final String SUPPORT_APPIDS_PROPERTY = "mq.broadcast.appids";

	/**
	 * The apps that take broadcasts (empty when the property is not set).
	 */
	public static Set<String> getSupportBroadcastAppids() {
		String value = System.getProperty(SUPPORT_APPIDS_PROPERTY, "");
		Set<String> ids = Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty())
				.collect(Collectors.toCollection(LinkedHashSet::new));
		return Collections.unmodifiableSet(ids);
	}
}
