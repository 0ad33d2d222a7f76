// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid8 {

	private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

	/**
	 * An 8 character id: each 16 bits of a random UUID mapped to one of 62 letters and digits.
	 */
	public static String generateShortUuid() {
		String hex = UUID.randomUUID().toString().replace("-", "");
		StringBuilder sb = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			int v = Integer.parseInt(hex.substring(i * 4, i * 4 + 4), 16);
			sb.append(CHARS[v % CHARS.length]);
		}
		return sb.toString();
	}
}
