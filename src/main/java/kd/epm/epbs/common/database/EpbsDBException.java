/*
 * Wraps a database failure in a KDException whose ErrorCode holds a code and a message. The
 * constructors without a code use an empty code, and those with a cause keep it chained.
 */
package kd.epm.epbs.common.database;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class EpbsDBException extends KDException {
    public EpbsDBException(String message, Throwable cause) {
        super(cause, new ErrorCode("", message), new Object[0]);
    }

    public EpbsDBException(String message) {
        super(new ErrorCode("", message), new Object[0]);
    }

    // eg. DataEngineErrorCode
    public EpbsDBException(String errorCode, String message, Throwable cause) {
        super(cause, new ErrorCode(errorCode, message), new Object[0]);
    }

    public EpbsDBException(String errorCode, String message) {
        super(new ErrorCode(errorCode, message), new Object[0]);
    }
}
