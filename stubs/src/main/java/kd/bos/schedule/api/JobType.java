// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.api;

public enum JobType {
	/** a background business job */
	BIZ,
	/** a job whose progress a page shows while it runs */
	REALTIME
}
