// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

/**
 * The open views, by page id. A view registers itself when it is built and leaves when it closes.
 */
public class SessionManager {

	private static final Map<String, IFormView> VIEWS = new ConcurrentHashMap<>();

	public static void register(IFormView view) {
		if (view != null && view.getPageId() != null) {
			VIEWS.put(view.getPageId(), view);
		}
	}

	public static IFormView getView(String pageId) {
		return pageId == null ? null : VIEWS.get(pageId);
	}

	public static void remove(String pageId) {
		if (pageId != null) {
			VIEWS.remove(pageId);
		}
	}
}
