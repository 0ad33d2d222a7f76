// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.logging;

public interface Log {

	boolean isDebugEnabled();

	void debug(String msg);

	void info(String msg);

	void warn(String msg);

	void warn(String msg, Throwable t);

	void error(String msg);

	void error(String msg, Throwable t);

	void error(Throwable t);

	/**
	 * Each "{}" in the format takes the next argument; arguments left over are appended.
	 */
	void error(String format, Object... args);
}
