/*
 * Writes log lines that begin with the context prefix, the milliseconds since the last timing mark
 * and the calling class, method and line from the stack trace. A FragmentStopwatch keeps the marks
 * on stacks: startWatch opens a section, warn, info, debug and error(String) each report time
 * since the previous mark and set a new one, and infoEnd or debugEnd report time since the
 * section's start and close it. setContext must run before any logging call, because the context
 * is read for every message. Both nested subclasses differ only in whether the stopwatch belongs
 * to one logger or to the thread.
 */
package kd.epm.epbs.common.log;

import com.google.common.base.Ticker;

import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.cache.ThreadCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 本地处理时间
 */
public abstract class AbstractWatchLogger implements WatchLogger {

	private Log log;
	private WatchLogContext context;
		
	/**
	 * ThreadCache key of the count of error calls, which starts again with each request or pool
	 * task. After 50 calls, every later error call in it is dropped.
	 */
	private static final String LOG_TIMES = "epbs_watchlog_error_times";
	private static final int MAX_LOG_TIMES = 50;
	
	public AbstractWatchLogger(Class<?> clazz) {
		log = LogFactory.getLog(clazz);
	}
	
	@Override
	public WatchLogger setContext(WatchLogContext context) {
		this.context = context;
		return this;
	}
	
	@Override
	public void startWatch(){
		this.getStopwatch().start(true);
	}
	
	@Override
	public void resetWatch() {
		this.getStopwatch().resetWatch();
	}
	
	protected abstract FragmentStopwatch getStopwatch() ;
	
	@Override
	public void warn(String msg) {
		msg = addWatchTime(msg,false);
		log.warn(msg);
		getStopwatch().start(false);
	}

	@Override
	public void info(String msg) {
		msg = addWatchTime(msg,false);
		log.info(msg);
		getStopwatch().start(false);
	}
	
	@Override
	public void debug(String msg) {
		msg = addWatchTime(msg,false);
		// With the monitor-log bit set, debug text goes out at error level instead of debug level.
		if (DebugServiceHelper.isDebugMonitorLog()) {
			log.error(msg);
		} else {
			log.debug(msg);
		}
		getStopwatch().start(false);
	}
	
	@Override
	@SdkDeprecated
	public void infoEnd(String msg) {
		// Reports time since the matching startWatch; unlike info, no new mark is pushed
		// afterwards, because calculateTime has just closed the section.
		msg = addWatchTime(msg,true);
		log.info(msg);
	}
	
	@Override
	public void debugEnd(String msg) {
		msg = addWatchTime(msg,true);
		if (DebugServiceHelper.isDebugMonitorLog()) {
			log.error(msg);
		} else {
			log.debug(msg);
		}
	}
	
	// 在消息前加上耗时和调用方的类名、方法名及行号
	private String addWatchTime(String msg, boolean isEnd) {
		// Frame 0 is getStackTrace, 1 this method and 2 the public log method, so the caller
		// starts at index 3.
		StackTraceElement[] lvStacks = Thread.currentThread().getStackTrace();
		StringBuilder sb = new StringBuilder(100);
		sb.append(context.getPrefix())
			.append(getStopwatch().elapsed(TimeUnit.MILLISECONDS, isEnd)).append("ms ----");
		// Largest index first, so the outermost of up to three matching frames prints first; only
		// that frame gets a class name and later ones add just .method[line], e.g.
		// Cls.outer[12].inner[40].
		TreeSet<Integer> order = new TreeSet<Integer>((o1,o2) -> o2 - o1);
		for (int i = 3; i < lvStacks.length && order.size() < 3; i++) {
			if (context.excludePath(lvStacks[i].getClassName())
					&& lvStacks[i].getClassName().contains(context.getPath())) {
				order.add(i);
			}
		}
		
		if (!order.isEmpty()) {
			int size = order.size();
			for (int i = 0; i < size; i++) {
				int index = order.pollFirst();
				if (i == 0) {
					String superClassName = getSuperClassName(
							lvStacks[index]);
					sb.append(superClassName);
				}
				sb.append('.').append(lvStacks[index].getMethodName()).append('[')
				.append(lvStacks[index].getLineNumber()).append(']');
			}
		} else {
			// With no matching frame, frame 4 (the caller's caller) is named only if its class
			// contains the path, and frame 3 is always appended as .method()[line].
			if (lvStacks[4].getClassName().contains(context.getPath())) {
				String superClassName = getSuperClassName(
						lvStacks[4]);
				sb.append(superClassName).append('.').append(lvStacks[4].getMethodName())
					.append('[').append(lvStacks[4].getLineNumber()).append(']');
			}
			sb.append('.').append(lvStacks[3].getMethodName())
				.append("()[").append(lvStacks[3].getLineNumber()).append(']');
		}
		return sb.append(msg).toString();
	}
	
	private String getSuperClassName(StackTraceElement s) {
		// Keeps the text after the last dot, e.g. a.b.Cls gives Cls.
		String[] packs = s.getClassName().split("\\.");
		return packs[packs.length - 1];
	}
		
	@Override
	@SdkDeprecated
	public void error(String msg) {
		// incrementAndGet runs before the check, so dropped calls still raise the count.
		if (ThreadCache.get(LOG_TIMES, AtomicInteger::new).incrementAndGet() > MAX_LOG_TIMES) {
			return;
		}
		msg = addWatchTime(msg,false);
		log.error(msg);
		getStopwatch().start(false);
	}
	
	@Override
	@SdkDeprecated
	public void error(
			Throwable e) {
		// Unlike error(String), this and the next overload print no elapsed time or caller and set
		// no new mark.
		if (ThreadCache.get(LOG_TIMES, AtomicInteger::new).incrementAndGet() > MAX_LOG_TIMES) {
			return;
		}
		log.error(context.getPrefix(),e);
	}

	@Override
	@SdkDeprecated
	public void error(String msg, Throwable e) {
		if (ThreadCache.get(LOG_TIMES, AtomicInteger::new).incrementAndGet() > MAX_LOG_TIMES) {
			return;
		}
		log.error(context.getPrefix() + msg, e);
	}
	
	@Override
	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}
	
	public static class WatchLoggerNew extends AbstractWatchLogger {
		/**
		 * Owned by this instance, so marks made through one logger never move another logger's
		 * timing.
		 */
		private FragmentStopwatch watch;
		public WatchLoggerNew(Class<?> clazz) {
			super(clazz);
			watch = FragmentStopwatch.createUnstarted();
		}
		
		@Override
		protected FragmentStopwatch getStopwatch() {
			return watch;
		}
	}
	
	public static class WatchLoggerSyncro extends AbstractWatchLogger {
		/**
		 * One stopwatch per thread, shared by every WatchLoggerSyncro in that thread, so sections
		 * opened through different loggers nest on the same stacks.
		 */
		private static ThreadLocal<FragmentStopwatch> localStopwatches = new ThreadLocal<FragmentStopwatch>() {
			protected FragmentStopwatch initialValue() {
				return FragmentStopwatch.createUnstarted();
	        }
		};
		public WatchLoggerSyncro(Class<?> clazz) {
			super(clazz);
		}
		
		@Override
		protected FragmentStopwatch getStopwatch() {
			return localStopwatches.get();
		}
	}
	
	public static AbstractWatchLogger getInstanceLog(boolean isSyncro,Class<?> clazz) {
		return isSyncro ? new WatchLoggerSyncro(clazz) : new WatchLoggerNew(clazz);
	}
	
	private static class FragmentStopwatch
    {
        private Stack<Long> watchTimeStack;
        private Stack<Long> startStack;
        private Stack<Long> preEndTimeStack;
        private static final Ticker ticker = Ticker.systemTicker();
     	
     	FragmentStopwatch(){
     		watchTimeStack = new Stack<>();
     		startStack = new Stack<>();
     		preEndTimeStack = new Stack<>();
     	}
        
        /**
         * @param isStartWatch 是否需要重置计时：
         *        执行logger.startWatch() 
         *        或是logger.info(String,),logger.debug(String,),logger.error(String,),logger.warn(String,)后
         */
        protected void start(boolean isStartWatch){
        	long time = ticker.read();
        	if(isStartWatch){
        		startStack.push(time);
        		// Saves the enclosing level's current mark, or this start itself when there is
        		// none, so an end call can unwind back to it.
        		preEndTimeStack.push(watchTimeStack.isEmpty() ? time : watchTimeStack.peek());
        	}
        	watchTimeStack.push(time);
        }
        
        /**
         * @param unit 时间单位 目前都用毫秒
         * @param isEnd 是否为end方法，执行logger.infoEnd(String,),logger.debugEnd(String,)时 设置为true
         * @return 距离上次执行的时间
         */
        protected long elapsed(TimeUnit unit, boolean isEnd){
        	// Ticker readings are nanoseconds; converting truncates, e.g. 1,900,000 ns gives 1 ms.
        	return unit.convert(ticker.read() - calculateTime(isEnd), TimeUnit.NANOSECONDS);
        }
        
        synchronized long calculateTime(boolean isEnd) {
        	// An unbalanced state, such as an end call with no startWatch, drops one entry from
        	// the non-empty stack and returns the current reading, so the elapsed time comes out
        	// as 0.
        	if(startStack.isEmpty() || watchTimeStack.isEmpty()){
        		if (!watchTimeStack.isEmpty()) {
					watchTimeStack.pop();
				}
				if (!startStack.isEmpty()) {
					startStack.pop();
				}
         		return ticker.read();
        	}
        	long startTime = startStack.peek();
        	long watchTime = watchTimeStack.peek();
        	if(isEnd){
        		startStack.pop();
        	}
        	// No log since the section opened: the start mark is popped and returned; for a
        	// non-end call the following start(false) replaces it.
        	if(startTime == watchTime){
        		if(isEnd && !preEndTimeStack.isEmpty()){
        			preEndTimeStack.pop();
        		}
        		return watchTimeStack.pop();
        	}
        	long time = isEnd ? startTime : watchTimeStack.pop();
        	// Example: startWatch at 0, info at 5 and 8, then debugEnd at 10 reports 10 ms from
        	// start 0 and pops marks until the saved outer mark is on top or the stack is empty.
        	if(isEnd && !preEndTimeStack.isEmpty()){
        		long presTime = preEndTimeStack.pop();
        		while (!watchTimeStack.isEmpty()) {
					long temp = watchTimeStack.peek();
					if(presTime == temp){
						return time;
					}
					watchTimeStack.pop();
				}
        		return time;
        	}
			return time;
        }
        
        synchronized void resetWatch(){
        	watchTimeStack.clear();
        	startStack.clear();
        	preEndTimeStack.clear();
        }
        
        private static FragmentStopwatch createUnstarted(){
            return new FragmentStopwatch();
        }
    }
}
