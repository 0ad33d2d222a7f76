// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import kd.bos.cache.TempFileCache;

/**
 * A temporary-file cache whose files can be read back by the configKey and id parameters of the
 * URL that saveAsUrl gave.
 */
public interface TempFileCacheDownloadable extends TempFileCache {

	/**
	 * The file, or null when unknown or timed out.
	 */
	Content get(String configKey, String id);

	class Content {

		private final String filename;
		private final byte[] bytes;

		public Content(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}

		public String getFilename() {
			return filename;
		}

		/**
		 * A new stream over the file's bytes.
		 */
		public InputStream getInputStream() {
			return new ByteArrayInputStream(bytes);
		}
	}
}
