// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.server;

import com.alibaba.fastjson.JSON;

import kd.bos.schedule.executor.TaskStore;
import kd.bos.schedule.message.MessageSender;

/**
 * The scheduler of this process; its message sender applies progress reports to the tasks kept by
 * JobClient.
 */
public class ScheduleService {

	private static final ScheduleService INSTANCE = new ScheduleService();

	private final ObjectFactory objectFactory = new ObjectFactory();

	public static ScheduleService getInstance() {
		return INSTANCE;
	}

	public ObjectFactory getObjectFactory() {
		return objectFactory;
	}

	public static class ObjectFactory {

		/**
		 * Sets the task's progress (kept within 0..100) and description, and its data to the JSON
		 * text of the custom data when that is given. Reports for unknown tasks are dropped.
		 */
		private final MessageSender messageSender = message -> {
			String data = message.getCustomData() == null ? null : JSON.toJSONString(message.getCustomData());
			TaskStore.update(message.getTaskId(), t -> {
				t.setProgress(Math.max(0, Math.min(100, message.getProgress())));
				t.setDesc(message.getDesc());
				if (data != null) {
					t.setData(data);
				}
			});
		};

		public MessageSender getMessageSender() {
			return messageSender;
		}
	}
}
