// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a filter container: the field it filters and its default values.
 */
public class FilterColumn {

	private String fieldName;
	private List<Object> defaultValues = new ArrayList<>();

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public List<Object> getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(List<Object> defaultValues) {
		this.defaultValues = defaultValues;
	}
}
