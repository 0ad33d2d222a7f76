package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.bean.IBean;

/**
 * Common part of the cached beans: id, number and multi-language name. The id is kept unboxed, so
 * an unset id reads as 0.
 */
public class BaseBean implements IBean {

	private long id;
	private String number;
	private ILocaleString name;

	public BaseBean() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public ILocaleString getName() {
		return name;
	}

	public void setName(ILocaleString name) {
		this.name = name;
	}

	/**
	 * Goes through getName, so subclasses that override it are honoured; null when no name is set.
	 */
	@Override
	public String getNameString() {
		ILocaleString localeName = getName();
		if (localeName == null) {
			return null;
		}
		return localeName.getLocaleValue();
	}
}
