/*
 * Checks that BatchProcessHelper runs work on pool threads while carrying over the caller's
 * OperationContext, and how results and failures come back. batchHandle splits a list and rejoins
 * the results in order, handle maps each element, submit returns futures, handleSync rethrows the
 * task's exception, and handleAsync runs in the background. setUp sets the form id "deal_form",
 * which the tasks read to show that the context reached their thread.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;

public class BatchProcessHelperThreadTest {

    @Before
    public void setUp() {
        RequestContext.create().setAccountId("dealbatch");
        OperationContext oc = new OperationContext();
        oc.setFormId("deal_form");
        OperationContext.set(oc);
    }

    @Test
    public void batchHandleSplitsOverThreadsAndKeepsOrder() {
        List<Integer> data = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        List<String> threads = new ArrayList<>();
        // For ten items, the test expects the function to be called twice, each call getting part
        // of the list. The results come back joined in input order.
        List<Integer> out = BatchProcessHelper.batchHandle(data, 3, part -> {
            // The plain ArrayList is shared by the worker threads, so adds are synchronized.
            synchronized (threads) {
                threads.add(Thread.currentThread().getName() + OperationContext.get().getFormId());
            }
            return part.stream().map(i -> i * 10).collect(Collectors.toList());
        }, null, 2);
        assertEquals(Arrays.asList(10, 20, 30, 40, 50, 60, 70, 80, 90, 100), out);
        assertEquals(2, threads.size());
        // Every call ran on a thread named with the BIZ_BATCH_DEAL_SYNC prefix and saw the
        // caller's form id.
        assertEquals(true, threads.stream().allMatch(t -> t.startsWith("BIZ_BATCH_DEAL_SYNC") && t.endsWith("deal_form")));
        assertEquals(Arrays.asList("A", "B"), BatchProcessHelper.handle(Arrays.asList("a", "b"), String::toUpperCase, 5));
        try {
            // The null element makes toUpperCase throw, and handle reports this as a
            // KDBizException.
            BatchProcessHelper.handle(Arrays.asList("a", null), String::toUpperCase, 5);
            fail();
        } catch (KDBizException expected) {
        }
    }

    @Test
    public void submitAndHandleSyncHandOnResultsAndFailures() throws Exception {
        // A raw Callable list; the third task throws, to show that its failure stays in its own
        // future.
        List<Callable> tasks = Arrays.asList(() -> 1, () -> OperationContext.get().getFormId(),
                () -> { throw new IllegalStateException("bad task"); });
        List<Future<Object>> futures = BatchProcessHelper.submit(tasks);
        assertEquals(1, futures.get(0).get(5, TimeUnit.SECONDS));
        assertEquals("deal_form", futures.get(1).get(5, TimeUnit.SECONDS));
        try {
            // Future.get wraps the task's exception in an ExecutionException whose cause is the
            // original.
            futures.get(2).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertEquals("bad task", e.getCause().getMessage());
        }
        try {
            BatchProcessHelper.handleSync(() -> { throw new KDBizException("sync failed"); });
            fail();
        } catch (KDBizException e) {
            assertEquals("sync failed", e.getMessage());
        }
        // The latch lets the test wait up to 5 seconds, and it opens only if the async task saw
        // "deal_form".
        CountDownLatch done = new CountDownLatch(1);
        BatchProcessHelper.handleAsync(() -> {
            if ("deal_form".equals(OperationContext.get().getFormId())) {
                done.countDown();
            }
        });
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
    }
}
