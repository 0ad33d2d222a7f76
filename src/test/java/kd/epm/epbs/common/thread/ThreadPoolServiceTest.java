/*
 * Checks two behaviours of the thread pool service. First, a batch run waits for every task, hands
 * the caller's request account to the worker threads, and folds task failures into one
 * KDBizException. Second, a pool's maximum size follows a live configuration value, capped at 32,
 * and pulls the core size down with it. TestPool supplies defaults of 4 core and 6 maximum
 * threads, so the resize test starts from known numbers and keeps its own configuration key.
 */
package kd.epm.epbs.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.util.ConfigurationUtil;
import kd.epm.epbs.common.thread.define.EpbsThreadPoolDefEnum;
import kd.epm.epbs.common.thread.define.IThreadPoolDef;

public class ThreadPoolServiceTest {

    /**
     * A pool definition of the test's own, so resizing it leaves the shared EPBS_COMMON pool
     * alone; its default maximum of 6 stays above its core of 4.
     */
    enum TestPool implements IThreadPoolDef {
        THREAD_RESIZE;

        @Override
        public Integer getDefaultMaxPoolSize() {
            return 6;
        }

        @Override
        public Integer getDefaultCorePoolSize() {
            return 4;
        }
    }

    @Test
    public void batchExecuteRunsEveryTaskWithTheCallersAccountAndGathersFailures() {
        RequestContext rc = RequestContext.create();
        rc.setAccountId("threadpool");
        rc.setTraceId("threadtrace");
        List<String> ran = new CopyOnWriteArrayList<>();
        // Two tasks record the account they see on their worker thread and three throw. The catch
        // below expects the business and plain exception messages as separate lines, the plain one
        // prefixed by its class name, while the KDException carrying code TASK_STOPED_BY_USER
        // leaves no text.
        List<Runnable> tasks = Arrays.asList(
                () -> ran.add(RequestContext.get().getAccountId()),
                () -> { throw new KDBizException("first failed"); },
                () -> { throw new KDException(new ErrorCode("TASK_STOPED_BY_USER", "stopped")); },
                () -> { throw new IllegalStateException("second failed"); },
                () -> ran.add(RequestContext.get().getAccountId()));
        try {
            ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.EPBS_COMMON).batchExecute4Await(tasks);
            // Reached only if batchExecute4Await returns without throwing.
            fail();
        } catch (KDBizException e) {
            List<String> lines = Arrays.asList(e.getMessage().split("\n"));
            assertEquals(true, lines.contains("first failed"));
            assertEquals(true, lines.contains("java.lang.IllegalStateException: second failed"));
            assertEquals(false, e.getMessage().contains("stopped"));
        }
        // Both good tasks still ran despite the failures, each seeing "threadpool". The
        // CopyOnWriteArrayList lets them add from worker threads.
        assertEquals(Arrays.asList("threadpool", "threadpool"), ran);
    }

    @Test
    public void liveMaxPoolSizeChangeIsCappedAndLowersCore() {
        ThreadPoolExecutor executor = ThreadPoolService.getInstance(TestPool.THREAD_RESIZE).getThreadPoolExecutor();
        assertEquals(6, executor.getMaximumPoolSize());
        String key = TestPool.THREAD_RESIZE.getMcKey();
        try {
            // A configured 100 is cut to the cap of 32.
            ConfigurationUtil.setProperty(key, "100");
            assertEquals(32, executor.getMaximumPoolSize());
            // ThreadPoolExecutor rejects a maximum below its core size, so lowering the maximum to
            // 2 from a core of 4 also brings the core to 2.
            ConfigurationUtil.setProperty(key, "2");
            assertEquals(2, executor.getMaximumPoolSize());
            assertEquals(2, executor.getCorePoolSize());
        } finally {
            // Clearing the key in finally restores the default maximum of 6 even when an assertion
            // fails, so later use of this pool sees its defaults.
            ConfigurationUtil.setProperty(key, null);
        }
        assertEquals(6, executor.getMaximumPoolSize());
    }
}
