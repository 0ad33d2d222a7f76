// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.unittest;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.cache.ThreadCache;

/**
 * Base of unit tests that run without the platform's services: each test starts and ends with an
 * empty ThreadCache, and system properties set through setSystemProperty get their previous value
 * back after the test.
 */
public abstract class AbstractJunitNoDependenciesTest {

	private final Map<String, String> savedProperties = new LinkedHashMap<>();

	public void initializeTest() {
		ThreadCache.clear();
	}

	public void afterTest() {
		savedProperties.forEach((key, value) -> {
			if (value == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, value);
			}
		});
		savedProperties.clear();
		ThreadCache.clear();
	}

	/**
	 * Sets the system property for the current test.
	 */
	protected void setSystemProperty(String key, String value) {
		if (!savedProperties.containsKey(key)) {
			savedProperties.put(key, System.getProperty(key));
		}
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
