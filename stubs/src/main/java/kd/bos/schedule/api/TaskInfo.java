// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.api;

import java.io.Serializable;

/**
 * The state of one run of a job: progress (0..100), description, data (JSON text of the custom
 * data the task fed back), status (SCHEDULED, RUNNING, COMPLETED, ABORTED after a stop, FAILED) and
 * whether it ended.
 */
public class TaskInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public static final String SCHEDULED = "SCHEDULED";
	public static final String RUNNING = "RUNNING";
	public static final String COMPLETED = "COMPLETED";
	public static final String ABORTED = "ABORTED";
	public static final String FAILED = "FAILED";

	private String id;
	private String jobId;
	private int progress;
	private String desc;
	private String data;
	private String status;
	private boolean taskEnd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isTaskEnd() {
		return taskEnd;
	}

	public void setTaskEnd(boolean taskEnd) {
		this.taskEnd = taskEnd;
	}

	public TaskInfo copy() {
		try {
			return (TaskInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
