/*
 * Each configuration entry is read through three getters; implementations fix the values per
 * entry.
 */
package kd.epm.epbs.common.configuration.enums;

/**
 * 配置项：键、缺省值，以及本地无配置时是否从应用后台服务读取
 */
public interface IAppConfigProp {

	String getKey();

	String getDefaultValue();

	boolean isRemote();
}
