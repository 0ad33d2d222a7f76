/*
 * Bundles an entity name, a filter and a page size for paging through that entity's rows; every
 * field has a setter.
 */
package kd.epm.epbs.common.bean;

import java.io.Serializable;

import kd.bos.orm.query.QFilter;

/**
 * 分页处理参数：实体、过滤条件和每页条数
 */
public class DyPageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityName;

	private QFilter qFilter;

	private int pageSize;

	/**
	 * Leaves the entity name and filter null and the page size 0 until the setters fill them.
	 */
	public DyPageVO() {
	}

	public DyPageVO(String entityName, QFilter qFilter, int pageSize) {
		this.entityName = entityName;
		this.qFilter = qFilter;
		this.pageSize = pageSize;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public QFilter getqFilter() {
		return qFilter;
	}

	public void setqFilter(QFilter qFilter) {
		this.qFilter = qFilter;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
