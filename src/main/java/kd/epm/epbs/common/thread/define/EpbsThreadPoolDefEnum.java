/*
 * Defines the named thread pools, each with a default maximum size and a default core size.
 * Through IThreadPoolDef's defaults, each constant's name becomes a configuration key that can
 * override the maximum size. The synchronous batch pool scales with the machine: on 8 processors
 * it gets 16 threads for both sizes.
 */
package kd.epm.epbs.common.thread.define;

public enum  EpbsThreadPoolDefEnum implements IThreadPoolDef {
    DI_INTEGRATE_DETAIL(10,10),
    DI_DATATRACEFROM(10,10),
    DI_INTEGRATE_DETAIL_BAT(10,10),
    DI_INTEGRATE_OUTPUT_BAT(10,10),
    EMR_REPORTLIST_CHK(5,5),
    EPBS_RULE_TASK_POOLS(16,16),
    EPBS_COMMON(16,16),
    EPBS_ERALOGR(32,32),
    EPBS_ERALOGR_MAX(32,32),
    EPBS_TRACE_LOG_POOLS(16,16),
    EPBS_MDDQUERY_POOLS(32,32),
    EPBS_RULE_EXECUTE_POOLS(32,32),
    BIZ_BATCH_DEAL_SYNC(Runtime.getRuntime().availableProcessors() * 2,Runtime.getRuntime().availableProcessors() * 2),
    BIZ_BATCH_DEAL_ASYNC(2,2),
    ;
    private final Integer defaultMaxPoolSize;
    private final Integer defaultCorePoolSize;

    /**
     * The parameter order is maximum, then core, and every constant listed passes equal values for
     * both.
     */
    EpbsThreadPoolDefEnum(int defaultMaxPoolSize, int defaultCorePoolSize) {
        this.defaultMaxPoolSize = defaultMaxPoolSize;
        this.defaultCorePoolSize = defaultCorePoolSize;
    }

    @Override
    public Integer getDefaultMaxPoolSize() {
        return defaultMaxPoolSize;
    }

    @Override
    public Integer getDefaultCorePoolSize() {
        return defaultCorePoolSize;
    }
}
