// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import kd.bos.form.container.Container;

/**
 * The grid of an entry; keeps the selected row indexes.
 */
public class EntryGrid extends Container {

	private int[] selectRows = new int[0];

	public int[] getSelectRows() {
		return selectRows.clone();
	}

	public void selectRows(int... rows) {
		this.selectRows = rows == null ? new int[0] : rows.clone();
	}
}
