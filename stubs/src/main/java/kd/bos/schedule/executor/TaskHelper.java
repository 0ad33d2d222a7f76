// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.executor;

public class TaskHelper {

	/**
	 * True when the task was asked to stop or ran past its job's timeout; false for an unknown task.
	 */
	public static boolean isStop(String taskId) {
		return TaskStore.isStop(taskId);
	}
}
