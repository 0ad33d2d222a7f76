// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;

/**
 * A column of a list: key, the list field it shows, caption, visibility and its switches.
 */
public class ListColumn implements IListColumn {

	private String key;
	private String listFieldKey;
	private String fieldName;
	private LocaleString caption;
	private int visible;
	private boolean columnOrder;
	private boolean columnFilter;
	private boolean autoTextWrap = true;

	@Override
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getListFieldKey() {
		return listFieldKey;
	}

	public void setListFieldKey(String listFieldKey) {
		this.listFieldKey = listFieldKey;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public LocaleString getCaption() {
		return caption;
	}

	public void setCaption(LocaleString caption) {
		this.caption = caption;
	}

	@Override
	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean isColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(boolean columnOrder) {
		this.columnOrder = columnOrder;
	}

	public boolean isColumnFilter() {
		return columnFilter;
	}

	public void setColumnFilter(boolean columnFilter) {
		this.columnFilter = columnFilter;
	}

	public boolean isAutoTextWrap() {
		return autoTextWrap;
	}

	public void setAutoTextWrap(boolean autoTextWrap) {
		this.autoTextWrap = autoTextWrap;
	}

	/**
	 * The column as the client gets it: key, list field key, caption text, visibility and switches.
	 */
	public Map<String, Object> createColumn(MainEntityType entityType) {
		Map<String, Object> ctl = new LinkedHashMap<>();
		ctl.put("id", getKey());
		ctl.put("dataIndex", getListFieldKey());
		ctl.put("header", caption == null ? null : caption.getLocaleValue());
		ctl.put("visible", getVisible());
		ctl.put("order", isColumnOrder());
		ctl.put("filter", isColumnFilter());
		ctl.put("textWrap", isAutoTextWrap());
		return ctl;
	}
}
