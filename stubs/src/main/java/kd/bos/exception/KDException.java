// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.exception;

import java.util.IllegalFormatException;

/**
 * An unchecked exception with an error code. The message is the code's message with the
 * arguments filled in ({0}, {1}, ... or %s); an empty one falls back to the cause's message.
 */
public class KDException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;
	private final Object[] args;

	public KDException(ErrorCode errorCode, Object... args) {
		this(null, errorCode, args);
	}

	public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
		super(message(cause, errorCode, args), cause);
		this.errorCode = errorCode;
		this.args = args;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public Object[] getArgs() {
		return args;
	}

	private static String message(Throwable cause, ErrorCode errorCode, Object[] args) {
		String msg = errorCode == null ? null : errorCode.getMessage();
		if (msg != null && args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				msg = msg.replace("{" + i + "}", String.valueOf(args[i]));
			}
			if (msg.indexOf('%') >= 0) {
				try {
					msg = String.format(msg, args);
				} catch (IllegalFormatException e) {
					// not a format: kept as it is
				}
			}
		}
		if ((msg == null || msg.isEmpty()) && cause != null) {
			msg = cause.getMessage() == null ? cause.toString() : cause.getMessage();
		}
		return msg;
	}
}
