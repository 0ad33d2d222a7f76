// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.trace;

public class Tracer {

	public static TraceSpan create(String type, String name) {
		return new TraceSpan(type, name);
	}
}
