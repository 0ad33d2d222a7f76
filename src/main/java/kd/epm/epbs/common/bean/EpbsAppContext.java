/*
 * Pairs a target application type with a payload; neither has a setter, and toString prints both,
 * using the payload's own toString.
 */
package kd.epm.epbs.common.bean;

import java.io.Serializable;

import kd.epm.epbs.common.enums.AppTypeEnum;

/**
 * 应用上下文：目标应用和数据。跨微服务传递，数据也须可序列化。
 */
public class EpbsAppContext<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private AppTypeEnum appType;

	private T data;

	public EpbsAppContext(AppTypeEnum appType, T data) {
		this.appType = appType;
		this.data = data;
	}

	public AppTypeEnum getAppType() {
		return appType;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "EpbsAppContext[appType=" + appType + ", data=" + data + "]";
	}
}
