// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.event.ItemClickEventArgs;

/**
 * Handles clicks on a job's progress bar shown on a main view. The host creates it from
 * JobFormInfo.getClickClassName() and hands it the main view (the view of
 * JobFormInfo.getMainPageId()), the job form info and the task id (setters below).
 */
public abstract class AbstractTaskClick {

	private IFormView mainView;
	private JobFormInfo jobFormInfo;
	private String taskId;
	private String progressPageId;

	public void click(ClickEventArgs e) {
	}

	public void itemClick(ItemClickEventArgs e) {
	}

	/**
	 * The current state of the task.
	 */
	public TaskInfo queryTask() {
		return JobClient.queryTask(taskId);
	}

	public IFormView getMainView() {
		return mainView;
	}

	public void setMainView(IFormView mainView) {
		this.mainView = mainView;
	}

	/**
	 * The page that started the job (the job form info's parent page), or null when it is closed.
	 */
	public IFormView getParentView() {
		if (mainView == null || jobFormInfo == null || jobFormInfo.getParentPageId() == null) {
			return null;
		}
		return mainView.getView(jobFormInfo.getParentPageId());
	}

	public JobFormInfo getJobFormInfo() {
		return jobFormInfo;
	}

	public void setJobFormInfo(JobFormInfo jobFormInfo) {
		this.jobFormInfo = jobFormInfo;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Whether the progress page recorded by setProgressPageId is still open.
	 */
	public boolean isExistProgressForm() {
		return progressPageId != null && mainView != null && mainView.getView(progressPageId) != null;
	}

	public void setProgressPageId(String progressPageId) {
		this.progressPageId = progressPageId;
	}
}
