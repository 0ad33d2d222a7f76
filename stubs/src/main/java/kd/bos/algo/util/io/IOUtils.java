// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.algo.util.io;

public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // swallowed on purpose
        }
    }

    public static void closeAllQuietly(AutoCloseable... closeables) {
        if (closeables == null) {
            return;
        }
        for (AutoCloseable closeable : closeables) {
            closeQuietly(closeable);
        }
    }
}
