/*
 * A serializable holder for one import-template sheet. Both maps start as empty LinkedHashMaps, so
 * insertion order is the column order. Their setters swap null for a new empty map, so the map
 * getters never return null. The string fields have no default.
 */
package kd.epm.epbs.common.fileImport.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 导入模板：页签名、标题、标注、是否显示数字标号行、各列及下拉选项
 */
public class ImportEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sheetName;

	private String sheetTitle;

	private String sheetNotes;

	/**
	 * False by default, so the column-number row is off unless set.
	 */
	private boolean showNumberRow;

	/**
	 * Columns in order from the first column, by key.
	 */
	private Map<String, Header> sheetHeaderMap = new LinkedHashMap<>(16);

	/**
	 * Drop-down options by 0-based column index.
	 */
	private Map<Integer, String[]> comboBoxList = new LinkedHashMap<>(16);

	public ImportEntity() {
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getSheetTitle() {
		return sheetTitle;
	}

	public void setSheetTitle(String sheetTitle) {
		this.sheetTitle = sheetTitle;
	}

	public String getSheetNotes() {
		return sheetNotes;
	}

	public void setSheetNotes(String sheetNotes) {
		this.sheetNotes = sheetNotes;
	}

	public boolean isShowNumberRow() {
		return showNumberRow;
	}

	public void setShowNumberRow(boolean showNumberRow) {
		this.showNumberRow = showNumberRow;
	}

	public Map<String, Header> getSheetHeaderMap() {
		return sheetHeaderMap;
	}

	/**
	 * A non-null map is stored as given; pass an order-keeping map such as LinkedHashMap, or the
	 * columns lose their order.
	 */
	public void setSheetHeaderMap(Map<String, Header> sheetHeaderMap) {
		this.sheetHeaderMap = sheetHeaderMap == null ? new LinkedHashMap<>(16) : sheetHeaderMap;
	}

	public Map<Integer, String[]> getComboBoxList() {
		return comboBoxList;
	}

	/**
	 * Keys are 0-based column indexes; a non-null map is stored as given, and a null one becomes a
	 * new empty map.
	 */
	public void setComboBoxList(Map<Integer, String[]> comboBoxList) {
		this.comboBoxList = comboBoxList == null ? new LinkedHashMap<>(16) : comboBoxList;
	}
}
