// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.form.event;

/**
 * A click on a job's progress bar; the handler may ask for the task to be cleared from it.
 */
public class ClickEventArgs {

	private boolean clearTask;

	public boolean isClearTask() {
		return clearTask;
	}

	public void setClearTask(boolean clearTask) {
		this.clearTask = clearTask;
	}
}
