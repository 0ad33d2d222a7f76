// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.executor;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.schedule.message.MessageCreator;
import kd.bos.schedule.server.ScheduleService;

/**
 * A job's task: JobClient creates it by class name (public no-arg constructor) and runs execute
 * on a worker thread.
 */
public abstract class AbstractTask {

	private String taskId;

	public abstract void execute(RequestContext requestContext, Map<String, Object> params);

	public String getTaskId() {
		return taskId;
	}

	void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Whether this task was asked to stop (or ran past its timeout).
	 */
	public boolean isStop() {
		return TaskHelper.isStop(taskId);
	}

	/**
	 * Reports progress (0..100) with a description; customData, when given, becomes the task's
	 * data.
	 */
	public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
		ScheduleService.getInstance().getObjectFactory().getMessageSender()
				.send(MessageCreator.createProgressMessage(taskId, progress, desc, customData));
	}

	/**
	 * The task's data becomes the JSON text of the map.
	 */
	public void feedbackCustomdata(Map<String, Object> customData) {
		String data = customData == null ? null : JSON.toJSONString(customData);
		TaskStore.update(taskId, t -> t.setData(data));
	}
}
