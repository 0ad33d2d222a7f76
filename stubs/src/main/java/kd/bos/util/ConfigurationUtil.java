// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Configuration read from the system properties. Observers of a key are called when the key is
 * changed through setProperty.
 */
public class ConfigurationUtil {

	@FunctionalInterface
	public interface ChangeListener {
		void onChange(Object oldValue, Object newValue);
	}

	private static final Map<String, List<ChangeListener>> OBSERVERS = new ConcurrentHashMap<>();

	public static Integer getInteger(String key, Integer defaultValue) {
		String value = System.getProperty(key);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void observeChange(String key, ChangeListener listener) {
		OBSERVERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	/**
	 * Sets the system property (null clears it) and tells the key's observers.
	 */
	public static void setProperty(String key, String value) {
		String old = value == null ? System.clearProperty(key) : System.setProperty(key, value);
		List<ChangeListener> listeners = OBSERVERS.get(key);
		if (listeners != null) {
			for (ChangeListener listener : listeners) {
				listener.onChange(old, value);
			}
		}
	}
}
