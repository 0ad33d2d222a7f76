package kd.epm.epbs.common.bean;

import java.io.Serializable;

import kd.epm.epbs.common.configuration.enums.IAppConfigProp;

/**
 * A configuration key with its fallback value, for keys that have no AppConfigPropEnum constant.
 * Always read locally (not remote).
 */
public class AppConfigPropBean implements IAppConfigProp, Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String defaultValue;

	public AppConfigPropBean(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	@Override
	public String toString() {
		return "AppConfigPropBean[key=" + key + ", defaultValue=" + defaultValue + "]";
	}
}
