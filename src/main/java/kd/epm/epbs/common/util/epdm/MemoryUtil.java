/*
 * Captures JVM memory figures once at construction, with getInstance reading them from Runtime,
 * and answers threshold checks against that snapshot. The values never refresh, so current numbers
 * need a new instance.
 */
package kd.epm.epbs.common.util.epdm;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MemoryUtil {
	protected static final Log log = LogFactory.getLog(MemoryUtil.class);

	// 总内存.
	private final long totalMemory;
	// 空闲的内存.
	private final long freeMemory;
	// 最大内存.
	private final long maxMemory;
	// 已经使用的内存.
	private final long usedMemory;

	public MemoryUtil(long totalMemory, long freeMemory, long maxMemory) {
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
		this.maxMemory = maxMemory;
		// Derived at construction; for example total 512 MB and free 128 MB give 384 MB used.
		this.usedMemory = totalMemory - freeMemory;
	}

	/**
	 * 获取内存工具类.
	 *
	 * @return 返回内存
	 */
	public static MemoryUtil getInstance() {
		Runtime runtime = Runtime.getRuntime();
		return new MemoryUtil(runtime.totalMemory(), runtime.freeMemory(), runtime.maxMemory());
	}

	/**
	 * 判断本次内存申请是否存在.
	 *
	 * @param coefficient 指定的可用内存比例.
	 * @return 小于指定比例返回true, 否则返回false.
	 */
	public boolean assignable(double coefficient) {
		// Compares free memory against the maximum, not the total; free 100 and max 1000 give 0.1,
		// which is true for a coefficient of 0.2.
		return (freeMemory / (double)maxMemory) < coefficient;
	}

    public boolean assignableByFreeMemory(long free) {
        // Strictly greater, so free memory exactly equal to the requested amount returns false.
        return getFreeMemory() > free;
    }

	public long getTotalMemory() {
		return totalMemory;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public long getUsedMemory() {
		return usedMemory;
	}
}
