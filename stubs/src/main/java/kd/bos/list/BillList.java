// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;

/**
 * The grid of a list form: the bill form it lists, its columns and the selected rows.
 */
public class BillList extends Control {

	private String billFormId;
	private List<IListColumn> listColumns = new ArrayList<>();
	private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

	/**
	 * The bill form set on the list, else the one of its view's list show parameter.
	 */
	public String getBillFormId() {
		if (billFormId == null && getView() != null) {
			FormShowParameter parameter = getView().getFormShowParameter();
			if (parameter instanceof ListShowParameter) {
				return ((ListShowParameter) parameter).getBillFormId();
			}
		}
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public List<IListColumn> getListColumns() {
		return listColumns;
	}

	public void setListColumns(List<IListColumn> listColumns) {
		this.listColumns = listColumns == null ? new ArrayList<>() : new ArrayList<>(listColumns);
	}

	/**
	 * A copy of the selected rows.
	 */
	public ListSelectedRowCollection getSelectedRows() {
		ListSelectedRowCollection rows = new ListSelectedRowCollection();
		rows.addAll(selectedRows);
		return rows;
	}

	public void setSelectedRows(ListSelectedRowCollection selectedRows) {
		this.selectedRows = new ListSelectedRowCollection();
		if (selectedRows != null) {
			this.selectedRows.addAll(selectedRows);
		}
	}
}
