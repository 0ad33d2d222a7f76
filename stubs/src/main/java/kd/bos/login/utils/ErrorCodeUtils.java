// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.login.utils;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;

public class ErrorCodeUtils {

	/**
	 * The system error code with the message.
	 */
	public static ErrorCode getSystemErrorCode(String message) {
		return new ErrorCode(BosErrorCode.systemError.getCode(), message);
	}
}
