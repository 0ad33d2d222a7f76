/*
 * Attaches a java.util.logging handler to the logger named after this class and collects every
 * record it receives. The records are used to check three things: the elapsed-time and caller
 * format of WatchLogger, the debug switch deciding whether debug output appears, and the cap on
 * error records restarting for each pool task. setUp sets the account id and adds the handler.
 * tearDown removes the handler, so handlers do not pile up on the shared JUL logger across tests.
 */
package kd.epm.epbs.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.thread.define.IThreadPoolDef;

public class WatchLoggerTest {

    /**
     * The pool has one thread, so both tasks in the cap test run on the same thread; the cap is
     * therefore shown to reset per task, not per thread.
     */
    public enum OnePool implements IThreadPoolDef {
        WATCH_LOG_ONE;

        @Override
        public Integer getDefaultMaxPoolSize() {
            return 1;
        }

        @Override
        public Integer getDefaultCorePoolSize() {
            return 1;
        }
    }

    /**
     * Records published from pool threads are added while the test thread reads them, hence the
     * concurrent list.
     */
    private final List<LogRecord> records = new CopyOnWriteArrayList<>();
    private final Logger jul = Logger.getLogger(WatchLoggerTest.class.getName());
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord r) {
            records.add(r);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() {
        RequestContext.create().setAccountId("watchlog");
        jul.addHandler(handler);
    }

    @After
    public void tearDown() {
        jul.removeHandler(handler);
    }

    private long count(Level level, String text) {
        // Counts records at exactly the given level whose message contains the text. Both error
        // and debug output are expected at SEVERE in these tests.
        return records.stream().filter(r -> r.getLevel() == level && r.getMessage().contains(text)).count();
    }

    @Test
    public void watchLoggerReportsElapsedTimeAndCaller() throws Exception {
        WatchLogger log = EpbsLogFactory.getWatchLogInstance(true, WatchLoggerTest.class);
        log.startWatch();
        TimeUnit.MILLISECONDS.sleep(30);
        log.info("step one");
        log.infoEnd("all done");
        String step = records.get(0).getMessage();
        // Expected shape is "[epm-watch] 31ms
        // ----WatchLoggerTest.watchLoggerReportsElapsedTimeAndCaller[N]step one", with the
        // caller's class, method and a bracketed number before the message.
        assertTrue(step, step.matches("\\[epm-watch\\] \\d+ms ----WatchLoggerTest\\.watchLoggerReportsElapsedTimeAndCaller\\[\\d+\\]step one"));
        // The regex drops the leading non-digits and everything from "ms" on, leaving the elapsed
        // milliseconds. These must be at least the 30 slept since startWatch.
        assertTrue(step, Long.parseLong(step.replaceAll("\\D*(\\d+)ms.*", "$1")) >= 30);
        String end = records.get(1).getMessage();
        // infoEnd is also timed from startWatch, so it also shows at least 30ms.
        assertTrue(end, Long.parseLong(end.replaceAll("\\D*(\\d+)ms.*", "$1")) >= 30);
    }

    @Test
    public void debugSwitchBitsChooseTheLevel() {
        // Value 1 turns on Debug_Log only. Value 2 leaves Debug_Log off. Value 3 turns on
        // Debug_MonitorLog as well.
        assertEquals(true, DebugSwitcher.parse2Self(1).isDebug_Log());
        assertEquals(false, DebugSwitcher.parse2Self(1).isDebug_MonitorLog());
        assertEquals(false, DebugSwitcher.parse2Self(2).isDebug_Log());
        assertEquals(true, DebugSwitcher.parse2Self(3).isDebug_MonitorLog());
        WatchLogger log = EpbsLogFactory.getWatchLogInstance(false, WatchLoggerTest.class);
        try {
            DebugServiceHelper.saveDebugSwitcher(1);
            // Clears the thread cache so the next debug call rereads the switch just saved, not an
            // earlier one.
            ThreadCache.clear();
            log.debug("quiet");
            DebugServiceHelper.saveDebugSwitcher(2);
            ThreadCache.clear();
            // Per the asserts below, this logger's debug output appears under switch value 2 and
            // not under value 1.
            log.debug("loud");
        } finally {
            // Resets the switch in finally, so debug output never stays on for other tests even if
            // an assertion fails.
            DebugServiceHelper.saveDebugSwitcher(0);
        }
        assertEquals(0, count(Level.SEVERE, "quiet"));
        assertEquals(1, count(Level.SEVERE, "loud"));
    }

    @Test
    public void errorCapStartsAgainWithEachPoolTask() throws Exception {
        WatchLogger log = EpbsLogFactory.getWatchLogInstance(true, WatchLoggerTest.class);
        ThreadPoolService pool = ThreadPoolService.getInstance(OnePool.WATCH_LOG_ONE);
        pool.submit(() -> {
            // Sixty errors in one task, of which 50 are recorded; the single error of the next
            // task still gets through.
            for (int i = 0; i < 60; i++) {
                log.error("first task");
            }
            return null;
        }).get(5, TimeUnit.SECONDS);
        pool.submit(() -> {
            log.error("second task");
            return null;
        }).get(5, TimeUnit.SECONDS);
        assertEquals(50, count(Level.SEVERE, "first task"));
        assertEquals(1, count(Level.SEVERE, "second task"));
    }
}
