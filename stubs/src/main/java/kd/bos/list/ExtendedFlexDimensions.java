// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.filter.FilterField;

/**
 * Extra filter fields of a flex field of a list.
 */
public class ExtendedFlexDimensions {

	private final String fieldName;
	private Map<String, FilterField> filterFields = new HashMap<>();

	public ExtendedFlexDimensions(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Map<String, FilterField> getFilterFields() {
		return filterFields;
	}

	public void setFilterFields(Map<String, FilterField> filterFields) {
		this.filterFields = filterFields == null ? new HashMap<>() : filterFields;
	}
}
