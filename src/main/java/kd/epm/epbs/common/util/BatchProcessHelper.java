/*
 * Runs caller-supplied work on the shared BIZ_BATCH_DEAL_SYNC thread pool, or on the
 * BIZ_BATCH_DEAL_ASYNC pool for fire-and-forget work, and splits lists into batches or pages for
 * sequential consumers. Every task submitted to a pool first sets the OperationContext captured on
 * the calling thread, so the worker runs under the caller's context. batchHandle and handle submit
 * all tasks first and then wait on the futures in submission order. Results therefore keep input
 * order, and the first failure or timeout met in that order is rethrown as KDBizException. The
 * batching helpers hand out subList views, so the source list must not be structurally changed
 * until they return.
 */
package kd.epm.epbs.common.util;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.OperationContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.ErrorCodeUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.epbs.common.bean.DyPageVO;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.thread.define.EpbsThreadPoolDefEnum;

public class BatchProcessHelper {
    private static final Log LOG = LogFactory.getLog(BatchProcessHelper.class);
    /**
     * Default wait in seconds for each future, used when the caller passes a null or non-positive
     * timeout.
     */
    public static final int COMMON_THREAD_TIMEOUT_SEC = 1000;
    /**
     * Thread cap for the CPU scene: the core count, but never more than 8.
     */
    public final static int CPU_SCENE_RECOMMEND_THREAD = Math.min(Runtime.getRuntime().availableProcessors(), 8);

    public static enum Scene {
        IO, CPU
    }

    private BatchProcessHelper() {
    }

    /**
     * 批处理，多线程处理 数据可能过大，因此配置{@param batchThreshold}，触发批处理
     */
    public static <R, T> List<R> batchHandle(List<T> data, int batchThreshold, int minBatchSize, Function<List<T>, List<R>> processFunction, Integer timeoutSeconds, Scene applyScene) {
        if (Objects.isNull(applyScene)) {
            throw new IllegalArgumentException("param applyScene must be specific.");
        }
        int specificThreadCnt= Runtime.getRuntime().availableProcessors();
        switch (applyScene){
            case IO:
                // IO scene: uses the pool's max size minus 2 when that max exceeds 2, else the max
                // itself; e.g. a max of 10 gives 8.
                specificThreadCnt = EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC.getMaxPoolSize() > 2 ? EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC.getMaxPoolSize() - 2 : EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC.getMaxPoolSize();
                break;
            case CPU:
                // CPU scene: one thread per minBatchSize items plus one, capped by
                // CPU_SCENE_RECOMMEND_THREAD; e.g. 1000 items with minBatchSize 300 give min(4,
                // cap).
                specificThreadCnt = Math.min((data.size()/minBatchSize) + 1, CPU_SCENE_RECOMMEND_THREAD);
                break;
        }
        return batchHandle(data, batchThreshold, processFunction, timeoutSeconds, specificThreadCnt);
    }

    /**
     * 批处理，多线程处理 数据可能过大，因此配置{@param batchThreshold}，触发批处理
     */
    public static <R, T> List<R> batchHandle(List<T> data, int batchThreshold, Function<List<T>, List<R>> processFunction, Integer timeoutSeconds, int specificThreadCnt) {
        // Checked before the empty-data return, so a non-positive threshold fails even for empty
        // input.
        Preconditions.checkState(batchThreshold > 0, "param batchThreshold must exceed 0");
        if (Objects.isNull(timeoutSeconds) || timeoutSeconds <= 0) {
            timeoutSeconds = COMMON_THREAD_TIMEOUT_SEC;
        }
        if (kd.bos.orm.util.CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }
        List<R> itemResults = new ArrayList<>(data.size());
        ThreadPoolService instance = ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC);
        // Only lists strictly larger than batchThreshold are split; otherwise processFunction runs
        // once on the calling thread with the whole list.
        if (data.size() > batchThreshold) {
            // The thread count can't exceed the pool's max size.
            int threadSize = Math.min(specificThreadCnt, EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC.getMaxPoolSize());
            // Integer division; the last batch takes the remainder, and max(1, ...) keeps a
            // positive size when threads outnumber items.
            int batchSize = Math.max(1, data.size() / threadSize);
            List<Future<List<R>>> futures = new ArrayList<>(threadSize);
            int consumListIndex = 0;
            for (int k = 0; k < threadSize; k++) {
                // Worked trace: 10 items over 3 threads give batchSize 3 and ranges [0,3), [3,6),
                // [6,10). With 6 items over 8 threads, batchSize is 1 and the loop stops once a
                // batch reaches the list end, leaving six futures.
                consumListIndex = k < threadSize - 1 && (k + 1) * batchSize < data.size() ? (k + 1) * batchSize : data.size();
                List<T> batchData = data.subList(k * batchSize, consumListIndex);
                // Captured here and set inside the task so that the worker runs with the
                // submitting thread's context.
                OperationContext oc = OperationContext.get();
                futures.add(instance.submit(() -> {
                    try {
                        OperationContext.set(oc);
                        return processFunction.apply(batchData);
                    } catch (Exception e) {
                        LOG.error("batch_process_fail on: " + e.getMessage(), e);
                        // The caller sees this as the cause of an ExecutionException in the
                        // collecting loop below.
                        throw new KDBizException(e.getMessage());
                    }
                }));
                if (consumListIndex >= data.size()) {
                    break;
                }
            }
            // 收集结果
            for (Future<List<R>> future : futures) {
                try {
                    // Each get waits up to timeoutSeconds on its own, so the total wait can reach
                    // the number of batches times the timeout.
                    List<R> batchItemResults = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    itemResults.addAll(batchItemResults);
                } catch (ExecutionException | TimeoutException e) {
                    LOG.error("failed_to_process_dimension_import on: " + e.getMessage(), e);
                    throw new KDBizException(threadExecutionErr(e.getMessage()));
                } catch (InterruptedException e) {
                    LOG.error("interrupted_to_process_dimension_import on: " + e.getMessage(), e);
                    // Restores the interrupt flag before converting to KDBizException, so code up
                    // the stack can still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new KDBizException(threadExecutionErr(e.getMessage()));
                }
            }
            return itemResults;
        } else {
            itemResults = processFunction.apply(data);
        }
        return itemResults;
    }

    /**
     * 直接使用线程池，逐条处理数据
     *
     * @return 处理结果
     */
    public static <R, T> List<R> handle(List<T> data, Function<T, R> processFunction, Integer timeoutSeconds) {
        if (Objects.isNull(timeoutSeconds) || timeoutSeconds <= 0) {
            timeoutSeconds = COMMON_THREAD_TIMEOUT_SEC;
        }
        if (kd.bos.orm.util.CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }
        List<Future<R>> futures = new ArrayList<>(data.size());
        // 线程池处理
        List<R> itemResults = new ArrayList<>(data.size());
        ThreadPoolService instance = ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC);
        // One pool task per element, with no batching; results are collected in element order.
        for (T task : data) {
            OperationContext oc = OperationContext.get();
            futures.add(instance.submit(() -> {
                try {
                    OperationContext.set(oc);
                    return processFunction.apply(task);
                } catch (Exception e) {
                    LOG.error("batch_process_fail on: " + e.getMessage(), e);
                    // Unlike batchHandle, the original exception is kept as the cause, and the
                    // message goes through ErrorCodeUtils.
                    throw new KDBizException(e, ErrorCodeUtils.getSystemErrorCode(threadExecutionErr(e.getMessage())));
                }
            }));
        }
        for (Future<R> future : futures) {
            try {
                // Same per-future timeout as batchHandle, applied to each element separately.
                R taskResult = future.get(timeoutSeconds, TimeUnit.SECONDS);
                itemResults.add(taskResult);
            } catch (ExecutionException | TimeoutException e) {
                LOG.error("batchprocess_error on: " + e.getMessage(), e);
                throw new KDBizException(e, ErrorCodeUtils.getSystemErrorCode(threadExecutionErr(e.getMessage())));
            } catch (InterruptedException e) {
                LOG.error("interrupted_batchprocess on: " + e.getMessage(), e);
                Thread.currentThread().interrupt();
                throw new KDBizException(e, ErrorCodeUtils.getSystemErrorCode(threadExecutionErr(e.getMessage())));
            }
        }
        return itemResults;
    }

    /**
     * Returns one future per task, in order, through which the caller gets its result or its
     * exception.
     */
    public static List<Future<Object>> submit(List<Callable> processFunctions) {
        if (kd.bos.orm.util.CollectionUtils.isEmpty(processFunctions)) {
            return Collections.emptyList();
        }
        // Captured once before the loop, so every task runs with the same context from the calling
        // thread.
        OperationContext oc = OperationContext.get();
        ThreadPoolService instance = ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC);
        List<Future<Object>> futures = new ArrayList<>(processFunctions.size());
        // Nothing is awaited here; an exception from x.call() surfaces only when the caller calls
        // get on the matching future.
        processFunctions.forEach(x -> {
            futures.add(instance.submit(() -> {
                OperationContext.set(oc);
                return x.call();
            }));
        });
        return futures;
    }

    /**
     * 批量处理，将数据分批调用消费方法。
     */
    public static <T> void batchConsume(List<T> dataList, int batchSize, Consumer<List<T>> consumer) {
        if (kd.bos.orm.util.CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // A list shorter than batchSize goes to the consumer as is, not as a subList; a list
        // exactly batchSize long goes through the loop as one window.
        if (dataList.size() < batchSize) {
            consumer.accept(dataList);
        } else {
            List<T> batch = null;
            // Walks fixed windows; e.g. 25 items with batchSize 10 give [0,10), [10,20), [20,25),
            // the last clipped to the list end.
            for (int startIndex = 0, endIndex; startIndex < dataList.size(); startIndex = endIndex) {
                endIndex = startIndex + batchSize;
                if (endIndex > dataList.size()) {
                    endIndex = dataList.size();
                }
                batch = dataList.subList(startIndex, endIndex);
                consumer.accept(batch);
            }
        }
    }


    /**
     * Calls consumer with zero-based page indexes only, leaving offset arithmetic to the caller.
     */
    public static void pageConsume(int totalSize, int pageSize, java.util.function.Consumer<Integer> consumer) {
        if (totalSize < 1) return;
        if (totalSize < pageSize) {
            consumer.accept(0);
            return;
        }
        int pageIndex = 0;
        // Ceiling division: 25 items with pageSize 10 give 3 pages, so the consumer gets 0, 1, 2;
        // a totalSize under pageSize yields only 0, and one under 1 yields nothing.
        int all = totalSize % pageSize == 0 ? totalSize / pageSize : totalSize / pageSize + 1;

        for (int start = 0; start < all; start++) {
            consumer.accept(start);
        }
    }

    /**
     * Returns at once; the runnable runs on the BIZ_BATCH_DEAL_ASYNC pool under the caller's
     * context, and nothing here reports its outcome.
     */
    public static void handleAsync(Runnable runnable) {
        OperationContext oc = OperationContext.get();
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_ASYNC).execute(() -> {
            OperationContext.set(oc);
            runnable.run();
        });
    }

    /**
     * Blocks until the runnable finishes. A runtime exception it throws is rethrown here. An
     * interrupt while waiting becomes a RuntimeException.
     */
    public static void handleSync(Runnable runnable) {
        OperationContext oc = OperationContext.get();
        CountDownLatch latch = new CountDownLatch(1);
        // Single-slot array so the pool lambda can hand back the exception; the latch's
        // countDown/await pair makes that write visible to the waiting thread.
        RuntimeException[] error = new RuntimeException[1];
        ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.BIZ_BATCH_DEAL_SYNC).execute(() -> {
            OperationContext.set(oc);
            try {
                runnable.run();
            } catch (RuntimeException e) {
                error[0] = e;
            } finally {
                // Runs in finally so the waiter is released even when run throws something other
                // than a RuntimeException.
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error[0] != null) {
            throw error[0];
        }
    }

    public static String threadExecutionErr(String errMsg) {
        // Loads the localized template by key BatchProcessHelper_1 from epm-epbs-common and fills
        // its single %s with errMsg.
        return String.format(ResManager.loadKDString("批处理线程执行异常：%s。", "BatchProcessHelper_1", "epm-epbs-common"), errMsg);
    }

    /**
     * 已组装好查询参数，执行分页查询。 使用任务参数对象
     *
     * @param dyPageVO 分页及查询对象信息
     */
    public static void pageConsume(DyPageVO dyPageVO, Consumer<List<Long>> consumer) {

        // All matching ids are fetched in one query; only the consumer calls are split, pageSize
        // ids at a time, through batchConsume.
        List<Long> ids = QueryServiceHelper.query(dyPageVO.getEntityName(), "id", dyPageVO.getqFilter().toArray()).stream().map(o -> o.getLong("id")).collect(Collectors.toList());
        batchConsume(ids, dyPageVO.getPageSize(), consumer);
    }
}
