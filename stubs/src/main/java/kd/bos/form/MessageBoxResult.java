// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

/**
 * The button a message box was closed with.
 */
public enum MessageBoxResult {
	Yes(6);

	private final int value;

	MessageBoxResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
