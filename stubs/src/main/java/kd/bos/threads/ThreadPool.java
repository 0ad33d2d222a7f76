// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

/**
 * A pool that runs each task under the request context handed with it.
 */
public interface ThreadPool {

	void execute(Runnable task, RequestContext rc);

	<T> Future<T> submit(Callable<T> task, RequestContext rc);
}
