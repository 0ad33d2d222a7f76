// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.log.api;

/**
 * The operation log of the apps.
 */
public interface ILogService {

	void addLog(AppLogInfo logInfo);
}
