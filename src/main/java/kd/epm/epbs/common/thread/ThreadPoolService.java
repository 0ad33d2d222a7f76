/*
 * Creates one executor per pool definition on first use and runs tasks on it with a request
 * context built for the pool. getInstance returns a new service object on each call; its
 * constructor creates the pool only if the shared holder map lacks it, then registers
 * configuration observers once per definition enum class. Those observers resize a live pool's
 * maximum, lowering its core size first when needed, when a definition's config key changes.
 * execute and submit wrap tasks with timing logs, and batchExecute4Await blocks until every task
 * ends and merges failures into one KDBizException.
 */
package kd.epm.epbs.common.thread;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.thread.ThreadLifeCycleManager;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.WaitingRejectedHandler;
import kd.bos.threads.impl.ThreadPoolImpl;
import kd.bos.util.ConfigurationUtil;
import kd.epm.epbs.common.thread.define.IThreadPoolDef;
import kd.epm.epbs.common.util.ThrowableHelper;

public class ThreadPoolService {

    private static final Log log = LogFactory.getLog(ThreadPoolService.class);

    /**
     * The definition this instance serves, used as the key into threadPoolExecutorHolder.
     */
    private final IThreadPoolDef threadPoolDefEnum;

    /**
     * Shared by all instances: one Holder per definition, filled by FIDMThreadPool while the
     * constructor holds the lock on this map.
     */
    private static final Map<IThreadPoolDef, Holder> threadPoolExecutorHolder = new ConcurrentHashMap<>(16);
    /**
     * Class names of definition enums whose observers are registered; written only inside
     * synchronized(observerKeys), but also read before taking that lock.
     */
    private static final Set<String> observerKeys = new HashSet<>(4);
    /**
     * Bound of each pool's work queue, from config key epbs_threadpool_capacity, default 1000.
     */
    private static final int THREAD_POOL_CAPACITY = ConfigurationUtil.getInteger("epbs_threadpool_capacity", 1000);
    /**
     * Cap on any pool's thread count, applied at creation and on config change, default 32.
     */
    private static final int THREAD_MAX_POOL_SIZE = ConfigurationUtil.getInteger("epbs_thread_max_pool_size", 32);

    private ThreadPoolService(IThreadPoolDef threadPoolDefEnum) {
        this.threadPoolDefEnum = threadPoolDefEnum;
        // The lock makes check-and-create one step, so concurrent getInstance calls for one
        // definition create a single executor.
        synchronized (threadPoolExecutorHolder) {
            if (!threadPoolExecutorHolder.containsKey(threadPoolDefEnum)) {
                // 线程池按需创建
                FIDMThreadPool.createCachedExecutorService(
                        threadPoolDefEnum,
                        threadPoolDefEnum.getDefaultCorePoolSize(),
                        threadPoolDefEnum.getMaxPoolSize());
            }
        }
        // Runs on every construction but returns at once after the enum class is recorded.
        this.observeChange4ThreadPoolKey(threadPoolDefEnum);
    }

    /**
     * 通过反射解决 mc变动导致核心线程数和最大线程数不合理的问题
     */
    private void observeChange4ThreadPoolKey(IThreadPoolDef def) {
        // Unlocked check first; it is repeated under the lock so that only one thread registers
        // the observers.
        if (observerKeys.contains(def.getClass().getName())) {
            return;
        }
        synchronized (observerKeys) {
            if (!observerKeys.contains(def.getClass().getName())) {
                // 接口必须是枚举
                if (def instanceof Enum<?>) {
                    try {
                        // values() yields every constant of the enum, so one call registers
                        // observers for all pools of that enum, not just def.
                        Method method = def.getClass().getMethod("values");
                        IThreadPoolDef[] defEnums = (IThreadPoolDef[]) method.invoke(null);
                        for (IThreadPoolDef defEnum : defEnums) {
                            // oldValue and newValue are not used, and the size comes from
                            // getMaxPoolSize(), capped at THREAD_MAX_POOL_SIZE as at creation. Pools
                            // not yet created are skipped, and a null or non-positive max leaves the
                            // pool unchanged.
                            ConfigurationUtil.observeChange(defEnum.getMcKey(),
                                    (oldValue, newValue) -> {
                                        Integer maxPoolSize = defEnum.getMaxPoolSize();
                                        if (null != maxPoolSize && maxPoolSize > 0) {
                                            maxPoolSize = Math.min(maxPoolSize, THREAD_MAX_POOL_SIZE);
                                            // 存在线程未创建初始化的线程池
                                            if (!threadPoolExecutorHolder.containsKey(defEnum)) {
                                                return;
                                            }
                                            // 动态设置合理的核心线程数和最大线程数
                                            Integer corePoolSize =
                                                    threadPoolExecutorHolder
                                                            .get(defEnum)
                                                            .executor
                                                            .getCorePoolSize();
                                            // ThreadPoolExecutor.setMaximumPoolSize rejects a
                                            // value below the core size, so core is lowered first;
                                            // for example, core 8 and new max 4 sets core 4, then
                                            // max 4.
                                            if (maxPoolSize < corePoolSize) {
                                                threadPoolExecutorHolder
                                                        .get(defEnum)
                                                        .executor
                                                        .setCorePoolSize(maxPoolSize);
                                                log.info(String.format("--epbs-- threadPool [%s] set core_pool_size [%d] successfull.", defEnum.name(), maxPoolSize));
                                            }
                                            threadPoolExecutorHolder
                                                    .get(defEnum)
                                                    .executor
                                                    .setMaximumPoolSize(maxPoolSize);
                                            log.info(String.format("--epbs-- threadPool [%s] set max_pool_size [%d] successfull.", defEnum.name(), maxPoolSize));
                                        }
                                    });
                        }
                        // Recorded only after every observer is registered without an exception;
                        // if reflection throws, the error is logged and a later construction tries
                        // again.
                        observerKeys.add(def.getClass().getName());
                    } catch (Exception e) {
                        log.error(e);
                    }
                } else {
                    // Non-enum definitions are rejected because observers are found through the
                    // enum's values().
                    throw new RuntimeException(String.format("class %s is not enum type!", def.getClass().getName()));
                }
            }
        }
    }

    /**
     * 在线程池中异步执行任务
     *
     * @param runner 需要运行的任务
     */
    public void execute(Runnable runner) {
        // The constructor has already ensured a Holder exists for this definition.
        doExecute(threadPoolExecutorHolder.get(this.threadPoolDefEnum).pool, runner);
    }

    /**
     * 会等待所有任务完成
     * note: 如果某个任务执行异常，不会影响其他任务的执行
     * 如果失败任务原因是用户可感知的文案，会将其汇总返回给前端
     *
     * @param tasks 需要运行的线程任务
     */
    public void batchExecute4Await(List<Runnable> tasks) {
        // Null or empty input returns at once, without waiting.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Captured on the calling thread so that task failure logs can carry it.
        final String traceId = RequestContext.get().getTraceId();
        ConcurrentLinkedQueue<String> errorMessages = new ConcurrentLinkedQueue<>();
        // Counts one per task; each wrapper counts down in finally, so the wait ends even when a
        // task throws.
        CountDownLatch latch = new CountDownLatch(tasks.size());
        for (Runnable task : tasks) {
            this.execute(() -> {
                try {
                    task.run();
                } catch (Throwable e) {
                    // Business exceptions add only their message and are not logged. A KDException
                    // with code TASK_STOPED_BY_USER is dropped silently. Anything else adds its
                    // full text and is logged with the trace id.
                    if (e instanceof KDBizException) {
                        errorMessages.add(e.getMessage());
                        return;
                    }
                    if (e instanceof KDException && "TASK_STOPED_BY_USER".equals(((KDException) e).getErrorCode().getCode())) {
                        return;
                    }
                    errorMessages.add(ThrowableHelper.toString(e));
                    log.error(String.format(" ThreadPool'BatchExecute runs error:traceId=%s", traceId), e);
                } finally {
                    latch.countDown();
                }
            });
        }
        try {
            // Blocks the caller with no timeout until every task has counted down.
            latch.await();
        } catch (InterruptedException e) {
            log.error("BatchExecute interrupted", e);
            throw new RuntimeException("Execution was interrupted", e);
        }
        if (!errorMessages.isEmpty()) {
            // Collected messages are joined with newlines into one exception, so two failing tasks
            // give a two-line message.
            throw new KDBizException(String.join("\n", errorMessages));
        }
    }

    /**
     * 在线程池中提交任务
     *
     * @param task 需要运行的任务
     * @return Future
     */
    public <T> Future<T> submit(Callable<T> task) {
        return doSubmit(threadPoolExecutorHolder.get(this.threadPoolDefEnum).pool, task);
    }

    public static ThreadPoolService getInstance(IThreadPoolDef threadPoolDefEnum) {
        // Each call returns a new instance, while the pool itself is shared through the static
        // holder map.
        return new ThreadPoolService(threadPoolDefEnum);
    }

    private static void doExecute(ThreadPool threadPool, Runnable runner) {
        // The task runs under the context from createRequestContext, which is built here on the
        // submitting thread.
        threadPool.execute(() -> {
            long start = System.currentTimeMillis();
            runner.run();
            log.info(String.format("%s--epbs--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
        }, createRequestContext());
    }

    private static <T> Future<T> doSubmit(ThreadPool threadPool, Callable<T> runner) {
        return threadPool.submit(() -> {
            long start = System.currentTimeMillis();
            // The callable's result is passed through, and timing is logged only when call returns
            // normally.
            T result = runner.call();
            log.info(String.format("%s--epbs--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
            return result;
        }, createRequestContext());
    }

    public static RequestContext createRequestContext() {
        // Starts from a thread-pool context, then sets the client and login IP from the caller's
        // current context.
        RequestContext copy = RequestContextCreator.createForThreadPool();
        copy.setClient(RequestContext.get().getClient());
        copy.setLoginIP(RequestContext.get().getLoginIP());
        return copy;
    }

    static class FIDMThreadPool {

        private static ThreadPool createCachedExecutorService(IThreadPoolDef threadPoolDefEnum, int coreThread, int maxThread) {
            ThreadPoolExecutor executor = genThreadPoolExecutor(threadPoolDefEnum, coreThread, maxThread);
            // The executor is wrapped for thread life-cycle management. Both the wrapper and the
            // raw executor are stored: tasks go to the wrapper, while resizing and
            // getThreadPoolExecutor use the raw executor.
            ThreadPoolImpl threadPool = new ThreadPoolImpl(
                    ThreadLifeCycleManager.wrapExecutorService(executor));
            ThreadPoolService.threadPoolExecutorHolder.put(
                    threadPoolDefEnum,
                    Holder.of(threadPool, executor));
            return threadPool;
        }

        private static ThreadPoolExecutor genThreadPoolExecutor(IThreadPoolDef threadPoolDefEnum, int coreThread, int maxThread) {
            // 校验线程数不能超过 THREAD_MAX_POOL_SIZE
            if (maxThread > THREAD_MAX_POOL_SIZE || coreThread > THREAD_MAX_POOL_SIZE) {
                log.warn("线程池“" + threadPoolDefEnum.name() + "”的线程数设置超过最大线程数（MC参数“epbs_thread_max_pool_size”）“"
                        + THREAD_MAX_POOL_SIZE + "”，将被重置为“" + THREAD_MAX_POOL_SIZE + "”");
            }
            // With cap 32, core 40 and max 50 both become 32, and core 8 with max 4 becomes core
            // 4.
            maxThread = Math.min(maxThread, THREAD_MAX_POOL_SIZE);
            coreThread = Math.min(coreThread, maxThread);
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    coreThread,
                    maxThread,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(THREAD_POOL_CAPACITY),
                    new ThreadFactory() {
                        private final AtomicInteger atomicInteger = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            // Threads are named after the definition plus a counter, for example
                            // the second thread of DI_INTEGRATE_DETAIL is DI_INTEGRATE_DETAIL-2,
                            // and the timing logs print that name.
                            return new Thread(r, threadPoolDefEnum.name() + "-" + atomicInteger.incrementAndGet());
                        }
                    },
                    new WaitingRejectedHandler());
            //允许 CoreThread 被超时关闭
            executor.allowCoreThreadTimeOut(true);
            return executor;
        }
    }

    public static String getThreadPoolMessage() {
        StringBuilder msg = new StringBuilder();
        // One entry per created pool, each followed by a comma and a newline.
        threadPoolExecutorHolder.forEach((k, v) -> msg.append(getThreadPoolMessage(k)).append(",\n"));
        return msg.toString();
    }

    public static String getThreadPoolMessage(IThreadPoolDef threadPoolDefEnum) {
        Holder holder = threadPoolExecutorHolder.get(threadPoolDefEnum);
        // A definition without a created pool reports not create instead of failing.
        return Instance.getInstanceId()
                + "->ThreadPool["
                + threadPoolDefEnum.name()
                + "]:"
                + (holder == null ? "not create" : holder.pool.toString());
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        // Returns null when no pool exists for this definition.
        return Optional.ofNullable(threadPoolExecutorHolder.get(this.threadPoolDefEnum))
                .map(e -> e.executor)
                .orElse(null);
    }

    /**
     * Pairs the wrapped pool that runs tasks with the raw executor used for sizing.
     */
    static class Holder {
        private ThreadPool pool;
        private ThreadPoolExecutor executor;

        Holder(ThreadPool pool, ThreadPoolExecutor executor) {
            this.pool = pool;
            this.executor = executor;
        }

        private static Holder of(ThreadPool pool, ThreadPoolExecutor executor) {
            return new Holder(pool, executor);
        }
    }

}
