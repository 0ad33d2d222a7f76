// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.trace.util;

import java.util.UUID;

import kd.bos.context.RequestContext;

public class TraceIdUtil {

	/**
	 * A new trace id, also set on the thread's request context when there is one.
	 */
	public static String createTraceId() {
		String traceId = UUID.randomUUID().toString().replace("-", "");
		RequestContext rc = RequestContext.get();
		if (rc != null) {
			rc.setTraceId(traceId);
		}
		return traceId;
	}
}
