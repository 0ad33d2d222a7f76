/*
 * Sends each kind of background work to its own pool from ThreadPoolService: common tasks,
 * integration detail writes, data trace, detail parsing and output parsing. Each call asks
 * ThreadPoolService.getInstance for the pool's definition and hands it a wrapper around the
 * caller's task. The common wrapper logs failures with the trace id captured on the calling
 * thread. The other wrappers log elapsed milliseconds after the task returns.
 */
package kd.epm.epbs.common.thread;

import java.util.concurrent.ThreadPoolExecutor;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.thread.define.EpbsThreadPoolDefEnum;

/**
 * 功能：线程池封装
 */
public class EpbsThreadPools {
    private static final Log log = LogFactory.getLog(EpbsThreadPools.class);

    private static final int MaxThread = Runtime.getRuntime().availableProcessors() / 2 + 1;

    /**
     * 通用线程池执行，只做基础封装，异常时记录traceId后抛出
     */
    public static void commonExecute(Runnable runnable) {
        // The trace id is read on the caller's thread before submitting, because the task later
        // runs under a request context created for the pool.
        final String traceId = RequestContext.get().getTraceId();
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.EPBS_COMMON).execute(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                log.error(String.format("CommPools execute error:traceId=%s", traceId), e);
                // The exception is rethrown after logging, so the pool thread still sees the
                // failure.
                throw e;
            }
        });
    }

    /**
     * 整合明细写入专用
     *
     * @param runner
     */
    public static void runInIntegrateThread(Runnable runner) {
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.DI_INTEGRATE_DETAIL).execute(() -> {
            long start = System.currentTimeMillis();
            // Elapsed time is logged only when the runner returns normally; an exception skips the
            // log line, here and in the wrappers below.
            runner.run();
            log.info(String.format("%s--epbs.di--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
        });
    }

    /**
     * 数据追溯线程池执行
     *
     * @param runner
     */
    public static void runDataTraceFromThread(Runnable runner) {
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.DI_DATATRACEFROM).execute(() -> {
            long start = System.currentTimeMillis();
            runner.run();
            log.info(String.format("%s--epbs.di--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
        });
    }

    /**
     * 目标明细解析专用
     *
     * @param runner
     */
    public static void runInIntegrateBatThread(Runnable runner) {
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.DI_INTEGRATE_DETAIL_BAT).execute(() -> {
            long start = System.currentTimeMillis();
            runner.run();
            log.info(String.format("%s--epbs.di--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
        });
    }

    /**
     * 整合结果解析
     *
     * @param runner
     */
    public static void runInIntegrateOutPutBatThread(Runnable runner) {
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.DI_INTEGRATE_OUTPUT_BAT).execute(() -> {
            long start = System.currentTimeMillis();
            runner.run();
            log.info(String.format("%s--epbs.di--spentime-->%dms", Thread.currentThread().getName(), System.currentTimeMillis() - start));
        });
    }

    /**
     * 获取线程池
     *
     * @param name
     * @return
     */
    @Deprecated
    public static ThreadPoolExecutor getTreadPoolByName(String name) {
        EpbsThreadPoolDefEnum poolDefEnum = null;
        // Only these two names are mapped, so any other name, including those of the other pools,
        // throws.
        if (name.equals("di_Integrate-detail_bat")) {
            poolDefEnum = EpbsThreadPoolDefEnum.DI_INTEGRATE_DETAIL_BAT;
        } else if (name.equals("di_Integrate-output_bat")) {
            poolDefEnum = EpbsThreadPoolDefEnum.DI_INTEGRATE_OUTPUT_BAT;
        } else {
            throw new RuntimeException("not support!");
        }
        return ThreadPoolService.getInstance(poolDefEnum).getThreadPoolExecutor();
    }

}
