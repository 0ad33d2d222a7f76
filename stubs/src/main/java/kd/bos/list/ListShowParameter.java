// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Show parameter of a list form: the bill form it lists, its filters and the lookup switches.
 */
public class ListShowParameter extends FormShowParameter {

	private static final long serialVersionUID = 1L;

	private String billFormId;
	private ListFilterParameter listFilterParameter = new ListFilterParameter();
	private LinkQueryPkIdCollection linkQueryPkIdCollection;
	private boolean showApproved;
	private boolean showUsed;
	private boolean lookUp;
	private boolean showFilter = true;
	private boolean showQuickFilter = true;
	private boolean multiSelect;

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	public void setListFilterParameter(ListFilterParameter listFilterParameter) {
		this.listFilterParameter = listFilterParameter;
	}

	public LinkQueryPkIdCollection getLinkQueryPkIdCollection() {
		return linkQueryPkIdCollection;
	}

	public void setLinkQueryPkIdCollection(LinkQueryPkIdCollection linkQueryPkIdCollection) {
		this.linkQueryPkIdCollection = linkQueryPkIdCollection;
	}

	public boolean isShowApproved() {
		return showApproved;
	}

	public void setShowApproved(boolean showApproved) {
		this.showApproved = showApproved;
	}

	public boolean isShowUsed() {
		return showUsed;
	}

	public void setShowUsed(boolean showUsed) {
		this.showUsed = showUsed;
	}

	public boolean isLookUp() {
		return lookUp;
	}

	public void setLookUp(boolean lookUp) {
		this.lookUp = lookUp;
	}

	public boolean isShowFilter() {
		return showFilter;
	}

	public void setShowFilter(boolean showFilter) {
		this.showFilter = showFilter;
	}

	public boolean isShowQuickFilter() {
		return showQuickFilter;
	}

	public void setShowQuickFilter(boolean showQuickFilter) {
		this.showQuickFilter = showQuickFilter;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
