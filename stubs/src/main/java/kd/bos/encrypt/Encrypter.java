// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.encrypt;

public interface Encrypter {

	String encrypt(String text);

	String decrypt(String text);
}
