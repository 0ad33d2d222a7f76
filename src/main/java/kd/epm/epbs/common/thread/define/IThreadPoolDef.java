/*
 * Describes a pool by its default sizes and derives a configuration key from its name, so
 * configuration can override the default maximum.
 */
package kd.epm.epbs.common.thread.define;

import java.util.Locale;

import kd.bos.util.ConfigurationUtil;

public interface IThreadPoolDef {
    String POOL_MAXTHREAD_SUFFIX = "_pool_maxthread";

    Integer getDefaultMaxPoolSize();

    Integer getDefaultCorePoolSize();

    /**
     * EPBS_COMMON gives the key epbs_common_pool_maxthread, and Locale.ROOT keeps this independent
     * of the server's locale.
     */
    default String getMcKey() {
        return this.name().toLowerCase(Locale.ROOT) + POOL_MAXTHREAD_SUFFIX;
    }

    default Integer getMaxPoolSize() {
        return ConfigurationUtil.getInteger(getMcKey(), this.getDefaultMaxPoolSize());
    }

    String name();

}
