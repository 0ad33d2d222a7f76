// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.orm.query;

/** The compare operators of QFilter. */
public final class QCP {
	public static final String equals = "=";
	public static final String in = "in";
	public static final String like = "like";

	private QCP() {
	}
}
