// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.message;

import java.io.Serializable;
import java.util.Map;

/**
 * A task's progress report.
 */
public class ProgressMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String taskId;
	private final int progress;
	private final String desc;
	private final Map<String, Object> customData;

	public ProgressMessage(String taskId, int progress, String desc, Map<String, Object> customData) {
		this.taskId = taskId;
		this.progress = progress;
		this.desc = desc;
		this.customData = customData;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getProgress() {
		return progress;
	}

	public String getDesc() {
		return desc;
	}

	public Map<String, Object> getCustomData() {
		return customData;
	}
}
