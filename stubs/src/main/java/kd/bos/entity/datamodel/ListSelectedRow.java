// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.datamodel;

import java.io.Serializable;
import java.util.Map;

/**
 * A row selected in a list: its primary key value and extra data.
 */
public class ListSelectedRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object primaryKeyValue;
	private Map<String, Object> dataMap;

	public ListSelectedRow() {
	}

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}

	public void setPrimaryKeyValue(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
}
