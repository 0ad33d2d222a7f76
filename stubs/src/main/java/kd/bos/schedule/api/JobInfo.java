// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.api;

import java.io.Serializable;
import java.util.Map;

import kd.bos.lang.Lang;

/**
 * What a job runs (its task class by name) and with which parameters.
 */
public class JobInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String number;
	private String name;
	private JobType jobType;
	private Map<String, Object> params;
	private String appId;
	private String taskClassname;
	private boolean runConcurrently;
	private int timeout;
	private boolean canStop;
	private Lang runByLang;
	private long runByUserId;
	private long runByOrgId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JobType getJobType() {
		return jobType;
	}

	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTaskClassname() {
		return taskClassname;
	}

	public void setTaskClassname(String taskClassname) {
		this.taskClassname = taskClassname;
	}

	public boolean isRunConcurrently() {
		return runConcurrently;
	}

	public void setRunConcurrently(boolean runConcurrently) {
		this.runConcurrently = runConcurrently;
	}

	/**
	 * Seconds; 0: no timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isCanStop() {
		return canStop;
	}

	public void setCanStop(boolean canStop) {
		this.canStop = canStop;
	}

	public Lang getRunByLang() {
		return runByLang;
	}

	public void setRunByLang(Lang runByLang) {
		this.runByLang = runByLang;
	}

	public long getRunByUserId() {
		return runByUserId;
	}

	public void setRunByUserId(long runByUserId) {
		this.runByUserId = runByUserId;
	}

	public long getRunByOrgId() {
		return runByOrgId;
	}

	public void setRunByOrgId(long runByOrgId) {
		this.runByOrgId = runByOrgId;
	}
}
