// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

/**
 * The tasks dispatched in this process, by task id.
 */
public class TaskStore {

	private static final class Entry {
		final TaskInfo info;
		final JobInfo job;
		volatile long startTime;
		volatile boolean stopRequested;

		Entry(TaskInfo info, JobInfo job) {
			this.info = info;
			this.job = job;
		}
	}

	private static final Map<String, Entry> TASKS = new ConcurrentHashMap<>();

	static TaskInfo create(String taskId, JobInfo job) {
		TaskInfo info = new TaskInfo();
		info.setId(taskId);
		info.setJobId(job.getId());
		info.setStatus(TaskInfo.SCHEDULED);
		TASKS.put(taskId, new Entry(info, job));
		return info;
	}

	static void started(String taskId) {
		Entry e = TASKS.get(taskId);
		if (e != null) {
			e.startTime = System.currentTimeMillis();
			update(taskId, t -> t.setStatus(TaskInfo.RUNNING));
		}
	}

	/**
	 * A copy of the task's state, or null for an unknown task.
	 */
	public static TaskInfo get(String taskId) {
		Entry e = taskId == null ? null : TASKS.get(taskId);
		if (e == null) {
			return null;
		}
		synchronized (e.info) {
			return e.info.copy();
		}
	}

	/**
	 * Changes the task's state; nothing for an unknown task.
	 */
	public static void update(String taskId, Consumer<TaskInfo> change) {
		Entry e = taskId == null ? null : TASKS.get(taskId);
		if (e != null) {
			synchronized (e.info) {
				change.accept(e.info);
			}
		}
	}

	static boolean requestStop(String taskId) {
		Entry e = taskId == null ? null : TASKS.get(taskId);
		if (e == null || get(taskId).isTaskEnd()) {
			return false;
		}
		e.stopRequested = true;
		return true;
	}

	/**
	 * True when a stop was asked for or the job's timeout has passed since the task started.
	 */
	static boolean isStop(String taskId) {
		Entry e = taskId == null ? null : TASKS.get(taskId);
		if (e == null) {
			return false;
		}
		if (e.stopRequested) {
			return true;
		}
		int timeout = e.job.getTimeout();
		return timeout > 0 && e.startTime > 0 && System.currentTimeMillis() - e.startTime > timeout * 1000L;
	}
}
