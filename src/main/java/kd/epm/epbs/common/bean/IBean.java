package kd.epm.epbs.common.bean;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * id、编码、多语言名称
 */
public interface IBean {

	Long getId();

	String getNumber();

	ILocaleString getName();

	/**
	 * The name in the current language; null when there is no name.
	 */
	default String getNameString() {
		ILocaleString name = getName();
		return name == null ? null : name.getLocaleValue();
	}
}
