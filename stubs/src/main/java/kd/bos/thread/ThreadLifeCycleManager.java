// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.thread;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.ThreadCache;

/**
 * Wraps pools so that each task starts and ends on a clean thread: the thread's ThreadCache is
 * cleared before and after the task.
 */
public class ThreadLifeCycleManager {

	public static ExecutorService wrapExecutorService(ExecutorService executor) {
		return new LifeCycleExecutorService(executor);
	}

	private static final class LifeCycleExecutorService extends AbstractExecutorService {

		private final ExecutorService delegate;

		LifeCycleExecutorService(ExecutorService delegate) {
			this.delegate = delegate;
		}

		@Override
		public void execute(Runnable command) {
			delegate.execute(() -> {
				ThreadCache.clear();
				try {
					command.run();
				} finally {
					ThreadCache.clear();
				}
			});
		}

		@Override
		public void shutdown() {
			delegate.shutdown();
		}

		@Override
		public List<Runnable> shutdownNow() {
			return delegate.shutdownNow();
		}

		@Override
		public boolean isShutdown() {
			return delegate.isShutdown();
		}

		@Override
		public boolean isTerminated() {
			return delegate.isTerminated();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return delegate.awaitTermination(timeout, unit);
		}

		@Override
		public String toString() {
			return delegate.toString();
		}
	}
}
