// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding, random IV) with a key derived from the "encrypt.aes.key" system
 * property. Encrypted text is Base64 of IV followed by the cipher text.
 */
public class EncrypterFactory {

	private static final String DEFAULT_KEY = "kd.bos.stand-in.aes.key";

	public static Encrypter getAesEncrypter() {
		return new AesEncrypter(System.getProperty("encrypt.aes.key", DEFAULT_KEY));
	}

	private static final class AesEncrypter implements Encrypter {

		private final SecretKeySpec key;

		AesEncrypter(String secret) {
			try {
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
				this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String encrypt(String text) {
			if (text == null) {
				return null;
			}
			try {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
				byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
				byte[] out = new byte[iv.length + data.length];
				System.arraycopy(iv, 0, out, 0, iv.length);
				System.arraycopy(data, 0, out, iv.length, data.length);
				return Base64.getEncoder().encodeToString(out);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String decrypt(String text) {
			if (text == null) {
				return null;
			}
			byte[] in = Base64.getDecoder().decode(text);
			if (in.length <= 16) {
				throw new IllegalArgumentException("not an encrypted text");
			}
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(in, 16)));
				return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
			} catch (GeneralSecurityException e) {
				throw new IllegalArgumentException("not an encrypted text", e);
			}
		}
	}
}
