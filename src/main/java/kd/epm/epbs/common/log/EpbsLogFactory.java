/*
 * Builds watch loggers that all share one context with path epm and an empty list; the deprecated
 * overload always gives a logger with its own stopwatch.
 */
package kd.epm.epbs.common.log;

import java.util.Collections;

public class EpbsLogFactory {

	// 路径
	private static WatchLogContext context = new WatchLogContext("epm",Collections.emptyList());
	
	/**
	* @param clazz 打印对应的类
	*/
	@Deprecated
	public static WatchLogger getWatchLogInstance(Class<?> clazz) {
		return AbstractWatchLogger.getInstanceLog(false,clazz).setContext(context);
	}
	
	/**
	 * @param isSyncro 是否为同步ThreadLocal
	 * @param clazz 打印对应的类
	 */
	public static WatchLogger getWatchLogInstance(boolean isSyncro,Class<?> clazz) {
		return AbstractWatchLogger.getInstanceLog(isSyncro,clazz).setContext(context);
	}
}
