/*
 * Logging calls that carry elapsed time since timing marks; startWatch opens a timed section and
 * the End variants close it.
 */
package kd.epm.epbs.common.log;

/**
 * 本地处理时间
 */
public interface WatchLogger {

	void startWatch();
	
	void resetWatch();
	
	void warn(String msg);

	void info(String msg);

	void debug(String msg);
	
	void infoEnd(String msg);
	
	void debugEnd(String msg);

	void error(String msg);

	void error(Throwable e);

	void error(String msg, Throwable e);
	
	boolean isDebugEnabled();
	
	WatchLogger setContext(WatchLogContext context);
}
