// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.form;

import java.io.Serializable;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

/**
 * What the progress page of a job shows and does: its job, caption, buttons, timeout, the pages it
 * belongs to, the class handling clicks on the progress bar (and its main page) and the close
 * callback.
 */
public class JobFormInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private JobInfo jobInfo;
	private boolean canBackground;
	private boolean canStop;
	private String caption;
	private CloseCallBack closeCallBack;
	private int timeout;
	private String parentPageId;
	private String rootPageId;
	private String mainPageId;
	private String clickClassName;

	public JobFormInfo() {
	}

	public JobFormInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public JobInfo getJobInfo() {
		return jobInfo;
	}

	public void setJobInfo(JobInfo jobInfo) {
		this.jobInfo = jobInfo;
	}

	public boolean isCanBackground() {
		return canBackground;
	}

	public void setCanBackground(boolean canBackground) {
		this.canBackground = canBackground;
	}

	public boolean isCanStop() {
		return canStop;
	}

	public void setCanStop(boolean canStop) {
		this.canStop = canStop;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}

	public String getRootPageId() {
		return rootPageId;
	}

	public void setRootPageId(String rootPageId) {
		this.rootPageId = rootPageId;
	}

	/**
	 * The page handed to the click class as its main view when the progress bar is clicked.
	 */
	public String getMainPageId() {
		return mainPageId;
	}

	public void setMainPageId(String mainPageId) {
		this.mainPageId = mainPageId;
	}

	public String getClickClassName() {
		return clickClassName;
	}

	public void setClickClassName(String clickClassName) {
		this.clickClassName = clickClassName;
	}
}
