package kd.epm.epbs.common.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the watch loggers: the package path whose stack frames are reported, the class name
 * prefixes left out of the report, and the prefix of every message.
 */
public class WatchLogContext {

	private final String path;

	private final List<String> excludePaths;

	private final String prefix;

	/**
	 * @param path         frames whose class name contains this are reported, e.g. "epm"
	 * @param excludePaths class name prefixes never reported; null means none
	 */
	public WatchLogContext(String path, List<String> excludePaths) {
		this.path = path == null ? "" : path;
		this.excludePaths = excludePaths == null ? Collections.emptyList()
				: Collections.unmodifiableList(new ArrayList<>(excludePaths));
		this.prefix = "[" + this.path + "-watch] ";
	}

	public String getPath() {
		return path;
	}

	/**
	 * Put in front of every logged message, e.g. "[epm-watch] ".
	 */
	public String getPrefix() {
		return prefix;
	}

	public List<String> getExcludePaths() {
		return excludePaths;
	}

	/**
	 * True when the class may be reported, that is when it starts with none of the excluded
	 * prefixes.
	 */
	public boolean excludePath(String className) {
		if (className == null) {
			return false;
		}
		for (String exclude : excludePaths) {
			if (exclude != null && !exclude.isEmpty() && className.startsWith(exclude)) {
				return false;
			}
		}
		return true;
	}
}
