// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IPageCache;

/**
 * The page cache of one page, over a map. Values put are pending until saveChanges, yet the view
 * that put them reads them at once; saved values are shared by every cache of the same page id.
 */
public class PageCache implements IPageCache {

	private static final Map<String, Map<String, String>> SAVED = new ConcurrentHashMap<>();
	private static final String REMOVED = new String("removed");

	private final String pageId;
	private final Map<String, String> changes = new ConcurrentHashMap<>();

	public PageCache(String pageId) {
		this.pageId = pageId;
	}

	public String getPageId() {
		return pageId;
	}

	@Override
	public String get(String key) {
		String value = changes.get(key);
		if (value != null) {
			return value == REMOVED ? null : value;
		}
		return saved().get(key);
	}

	@Override
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
		} else {
			changes.put(key, value);
		}
	}

	@Override
	public void remove(String key) {
		changes.put(key, REMOVED);
	}

	@Override
	public void saveChanges() {
		Map<String, String> saved = saved();
		changes.forEach((k, v) -> {
			if (v == REMOVED) {
				saved.remove(k);
			} else {
				saved.put(k, v);
			}
		});
		changes.clear();
	}

	private Map<String, String> saved() {
		return SAVED.computeIfAbsent(pageId == null ? "" : pageId, k -> new ConcurrentHashMap<>());
	}
}
