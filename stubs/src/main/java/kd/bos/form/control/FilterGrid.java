// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IPageCache;

/**
 * A grid of filter rows. The rows the client posted are kept in the page cache of its view, as a
 * JSON array of row maps under {@link #POST_DATA_CACHE_KEY} + the control key.
 */
public class FilterGrid extends Control {

	public static final String POST_DATA_CACHE_KEY = "filtergrid_postdata_";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<Map<String, Object>> loadPostDataCache() {
		List<Map<String, Object>> rows = new ArrayList<>();
		IPageCache pageCache = getView() == null ? null : getView().getPageCache();
		String json = pageCache == null ? null : pageCache.get(POST_DATA_CACHE_KEY + getKey());
		if (json != null && !json.isEmpty()) {
			for (Object row : JSON.parseArray(json)) {
				rows.add((Map) row);
			}
		}
		return rows;
	}
}
