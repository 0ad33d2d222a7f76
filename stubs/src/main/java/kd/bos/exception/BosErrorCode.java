// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.exception;

public class BosErrorCode {

	public static final ErrorCode systemError = new ErrorCode("bos.systemError", "系统错误");
}
