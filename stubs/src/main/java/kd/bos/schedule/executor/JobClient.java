// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

/**
 * Runs jobs in this process: each dispatch creates the job's task class and runs it on a worker
 * thread under a copy of the caller's RequestContext (user, organisation and language of the job
 * when set). Its TaskInfo is kept for queryTask; a task that fails keeps the progress it had
 * reported.
 */
public class JobClient {

	private static final AtomicInteger THREAD_NO = new AtomicInteger();

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "schedule-task-" + THREAD_NO.incrementAndGet());
		t.setDaemon(true);
		return t;
	});

	/**
	 * Starts the job and returns the new task's id. Throws when the task class can't be loaded or is
	 * not an AbstractTask.
	 */
	public static String dispatch(JobInfo jobInfo) {
		Class<?> clazz = loadTaskClass(jobInfo);
		if (jobInfo.getId() == null) {
			jobInfo.setId(UUID.randomUUID().toString());
		}
		String taskId = UUID.randomUUID().toString();
		TaskStore.create(taskId, jobInfo);
		RequestContext rc = taskContext(jobInfo);
		Map<String, Object> params = jobInfo.getParams() == null ? new HashMap<>() : new HashMap<>(jobInfo.getParams());
		WORKERS.execute(() -> run(taskId, clazz, rc, params));
		return taskId;
	}

	/**
	 * A copy of the task's state, or null for an unknown task id.
	 */
	public static TaskInfo queryTask(String taskId) {
		return TaskStore.get(taskId);
	}

	/**
	 * Asks a running task to stop (its isStop() turns true); false when it is unknown or has ended.
	 */
	public static boolean stopTask(String taskId) {
		return TaskStore.requestStop(taskId);
	}

	private static Class<?> loadTaskClass(JobInfo jobInfo) {
		String name = jobInfo.getTaskClassname();
		if (name == null || name.trim().isEmpty()) {
			throw new IllegalArgumentException("job has no task class: " + jobInfo.getNumber());
		}
		Class<?> clazz;
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			clazz = Class.forName(name.trim(), false, loader == null ? JobClient.class.getClassLoader() : loader);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("task class not found: " + name, e);
		}
		if (!AbstractTask.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException("task class is not an AbstractTask: " + name);
		}
		return clazz;
	}

	private static RequestContext taskContext(JobInfo jobInfo) {
		RequestContext caller = RequestContext.get();
		RequestContext rc = caller == null ? new RequestContext() : caller.copy();
		if (jobInfo.getRunByUserId() != 0L) {
			rc.setUserId(String.valueOf(jobInfo.getRunByUserId()));
		}
		if (jobInfo.getRunByOrgId() != 0L) {
			rc.setOrgId(jobInfo.getRunByOrgId());
		}
		if (jobInfo.getRunByLang() != null) {
			rc.setLang(jobInfo.getRunByLang());
		}
		return rc;
	}

	private static void run(String taskId, Class<?> clazz, RequestContext rc, Map<String, Object> params) {
		RequestContext.set(rc);
		ThreadCache.clear();
		TaskStore.started(taskId);
		try {
			AbstractTask task = (AbstractTask) clazz.getDeclaredConstructor().newInstance();
			task.setTaskId(taskId);
			task.execute(rc, params);
			boolean stopped = TaskStore.isStop(taskId);
			TaskStore.update(taskId, t -> {
				t.setProgress(100);
				t.setStatus(stopped ? TaskInfo.ABORTED : TaskInfo.COMPLETED);
				t.setTaskEnd(true);
			});
		} catch (Throwable e) {
			Throwable cause = e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null ? e.getCause() : e;
			TaskStore.update(taskId, t -> {
				t.setStatus(TaskInfo.FAILED);
				t.setDesc(cause.getMessage() == null ? cause.toString() : cause.getMessage());
				t.setTaskEnd(true);
			});
		} finally {
			ThreadCache.clear();
			RequestContext.set(null);
		}
	}
}
