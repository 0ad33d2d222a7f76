// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.message;

import java.util.Map;

public class MessageCreator {

	public static ProgressMessage createProgressMessage(String taskId, int progress, String desc, Map<String, Object> customData) {
		return new ProgressMessage(taskId, progress, desc, customData);
	}
}
