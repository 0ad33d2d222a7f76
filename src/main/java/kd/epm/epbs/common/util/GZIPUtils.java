package kd.epm.epbs.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩工具
 */
public class GZIPUtils {

	private GZIPUtils() {
	}

	/**
	 * The text's UTF-8 bytes gzipped, then Base64-encoded (standard alphabet, no prefix). null gives
	 * null.
	 */
	public static String zipAndBase64(String text) {
		if (text == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
