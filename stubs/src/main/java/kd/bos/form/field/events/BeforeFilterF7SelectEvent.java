// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.field.events;

import java.util.List;

import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * The F7 list of a filter grid field is about to open: the field, the entity it refers to, the
 * row, and the filters of the list, which a listener may add to.
 */
public class BeforeFilterF7SelectEvent {

	private final String fieldName;
	private final String refEntityId;
	private final boolean multiSelect;
	private final String refPropKey;
	private final ListShowParameter formShowParameter;
	private final List<QFilter> qfilters;
	private int rowIndex;

	public BeforeFilterF7SelectEvent(String fieldName, String refEntityId, boolean multiSelect, String refPropKey,
			ListShowParameter formShowParameter, List<QFilter> qfilters) {
		this.fieldName = fieldName;
		this.refEntityId = refEntityId;
		this.multiSelect = multiSelect;
		this.refPropKey = refPropKey;
		this.formShowParameter = formShowParameter;
		this.qfilters = qfilters;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getRefEntityId() {
		return refEntityId;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public String getRefPropKey() {
		return refPropKey;
	}

	public ListShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	public List<QFilter> getQfilters() {
		return qfilters;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
}
