// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;

/**
 * The data model of a view. Values of the fields of its data entity live in that entity; values of
 * other keys (or all values, for a model without entity) live in a map.
 */
public class FormDataModel implements IDataModel {

	private final DynamicObject dataEntity;
	private final Map<String, Object> values = new HashMap<>();
	private int initLevel;

	public FormDataModel() {
		this((DynamicObject) null);
	}

	public FormDataModel(MainEntityType entityType) {
		this(entityType == null ? null : new DynamicObject(entityType));
	}

	public FormDataModel(DynamicObject dataEntity) {
		this.dataEntity = dataEntity;
	}

	@Override
	public Object getValue(String key) {
		if (hasProperty(key)) {
			return dataEntity.get(key);
		}
		return values.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		if (hasProperty(key)) {
			dataEntity.set(key, value);
		} else {
			values.put(key, value);
		}
	}

	@Override
	public DynamicObject getDataEntity() {
		return dataEntity;
	}

	@Override
	public MainEntityType getDataEntityType() {
		if (dataEntity != null && dataEntity.getDataEntityType() instanceof MainEntityType) {
			return (MainEntityType) dataEntity.getDataEntityType();
		}
		return null;
	}

	@Override
	public int getEntryRowCount(String entryKey) {
		DynamicObjectCollection rows = entryRows(entryKey);
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Each selected row, from the top, changes place with the row above it; the first row stays.
	 */
	@Override
	public void moveEntryRowsUp(String entryKey, int[] rowIndexs) {
		DynamicObjectCollection rows = entryRows(entryKey);
		if (rows == null || rowIndexs == null) {
			return;
		}
		int[] sorted = rowIndexs.clone();
		Arrays.sort(sorted);
		for (int i : sorted) {
			if (i > 0 && i < rows.size()) {
				swap(rows, i, i - 1);
			}
		}
	}

	/**
	 * Each selected row, from the bottom, changes place with the row below it; the last row stays.
	 */
	@Override
	public void moveEntryRowsDown(String entryKey, int[] rowIndexs) {
		DynamicObjectCollection rows = entryRows(entryKey);
		if (rows == null || rowIndexs == null) {
			return;
		}
		int[] sorted = rowIndexs.clone();
		Arrays.sort(sorted);
		for (int k = sorted.length - 1; k >= 0; k--) {
			int i = sorted[k];
			if (i >= 0 && i < rows.size() - 1) {
				swap(rows, i, i + 1);
			}
		}
	}

	@Override
	public void beginInit() {
		initLevel++;
	}

	@Override
	public void endInit() {
		if (initLevel > 0) {
			initLevel--;
		}
	}

	/**
	 * True between beginInit and the matching endInit.
	 */
	public boolean isInitializing() {
		return initLevel > 0;
	}

	private boolean hasProperty(String key) {
		if (dataEntity == null || key == null) {
			return false;
		}
		DynamicObjectType type = dataEntity.getDataEntityType();
		return type != null && type.getProperties().containsKey(key);
	}

	private DynamicObjectCollection entryRows(String entryKey) {
		if (hasProperty(entryKey)) {
			return dataEntity.getDynamicObjectCollection(entryKey);
		}
		Object value = values.get(entryKey);
		return value instanceof DynamicObjectCollection ? (DynamicObjectCollection) value : null;
	}

	private static void swap(List<DynamicObject> rows, int a, int b) {
		DynamicObject row = rows.get(a);
		rows.set(a, rows.get(b));
		rows.set(b, row);
	}
}
