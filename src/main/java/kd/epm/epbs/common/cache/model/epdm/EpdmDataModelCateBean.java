/*
 * Tree node for one domain catalog, keyed by its Long id and holding its number and localized
 * name; EpdmModelCache links parents and children.
 */
package kd.epm.epbs.common.cache.model.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.bean.IBean;
import kd.epm.epbs.common.bean.TreeBean;

//领域目录
public class EpdmDataModelCateBean extends TreeBean<Long, EpdmDataModelCateBean> implements IBean {
	String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setName(ILocaleString name) {
		this.name = name;
	}

	@Override
	public ILocaleString getName() {
		return name;
	}

	@Override
	public String getNameString() {
		return IBean.super.getNameString();
	}

	private ILocaleString name;

	/**
	 * Copies only the id, name and number columns; parent links are set later by EpdmModelCache.
	 */
	protected void formatData(DynamicObject dy) {
		this.setId(dy.getLong("id"));
		this.setName(dy.getLocaleString("name"));
		this.setNumber(dy.getString("number"));
	}

}
