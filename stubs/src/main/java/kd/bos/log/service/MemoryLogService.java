// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.log.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

/**
 * Keeps the logs it is given in memory, in order.
 */
public class MemoryLogService implements ILogService {

	private final List<AppLogInfo> logs = Collections.synchronizedList(new ArrayList<>());

	@Override
	public void addLog(AppLogInfo logInfo) {
		if (logInfo == null) {
			throw new IllegalArgumentException("log info is null");
		}
		logs.add(logInfo);
	}

	/**
	 * A copy of the logs given so far.
	 */
	public List<AppLogInfo> getLogs() {
		synchronized (logs) {
			return new ArrayList<>(logs);
		}
	}
}
