// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.util.ArrayList;

import kd.bos.form.events.BeforeCreateListColumnsArgs;

/**
 * Helpers of list views.
 */
public class ViewCommonUtil {

	/**
	 * Arguments over a copy of the list's columns.
	 */
	public static BeforeCreateListColumnsArgs createBeforeCreateListColumnArgs(BillList billList) {
		return new BeforeCreateListColumnsArgs(billList, new ArrayList<>(billList.getListColumns()));
	}
}
