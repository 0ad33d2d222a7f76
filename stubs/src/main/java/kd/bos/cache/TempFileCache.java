// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache;

import java.io.InputStream;

/**
 * Keeps temporary files and gives back a download URL for each.
 */
public interface TempFileCache {

	/**
	 * Reads the stream fully and keeps its bytes for timeoutSeconds under a new URL.
	 */
	String saveAsUrl(String fileName, InputStream in, int timeoutSeconds);

	/**
	 * Keeps the bytes for timeoutSeconds under a new URL.
	 */
	String saveAsUrl(String fileName, byte[] bytes, int timeoutSeconds);
}
