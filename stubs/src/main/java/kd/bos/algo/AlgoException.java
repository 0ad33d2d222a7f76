// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo;

public class AlgoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlgoException(String message) {
        super(message);
    }

    public AlgoException(String message, Throwable cause) {
        super(message, cause);
    }

    public static AlgoException create(String message, Object... args) {
        return new AlgoException(args == null || args.length == 0 ? message : String.format(message, args));
    }
}
