// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.list;

import java.util.ArrayList;

/**
 * Primary keys a list is opened on.
 */
public class LinkQueryPkIdCollection extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	public void addLinkQueryPkId(Object pkId) {
		add(pkId);
	}
}
