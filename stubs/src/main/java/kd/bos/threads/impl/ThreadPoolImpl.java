// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.threads.impl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.threads.ThreadPool;

/**
 * A ThreadPool over an ExecutorService: the worker thread runs the task with the given context as
 * its RequestContext and gets its previous context back afterwards.
 */
public class ThreadPoolImpl implements ThreadPool {

	private final ExecutorService executor;

	public ThreadPoolImpl(ExecutorService executor) {
		this.executor = executor;
	}

	@Override
	public void execute(Runnable task, RequestContext rc) {
		executor.execute(() -> {
			RequestContext previous = RequestContext.get();
			RequestContext.set(rc);
			try {
				task.run();
			} finally {
				RequestContext.set(previous);
			}
		});
	}

	@Override
	public <T> Future<T> submit(Callable<T> task, RequestContext rc) {
		return executor.submit(() -> {
			RequestContext previous = RequestContext.get();
			RequestContext.set(rc);
			try {
				return task.call();
			} finally {
				RequestContext.set(previous);
			}
		});
	}

	@Override
	public String toString() {
		return "ThreadPoolImpl[" + executor + "]";
	}
}
