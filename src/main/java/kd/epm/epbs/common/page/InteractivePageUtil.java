/*
 * Keeps a registry of opened pages in the page cache under "pagePool", stored as JSON of a map
 * from page id to form id. getPageIdAndCache mints a page id and records it, getPageId and
 * getPagePool read the map, and removePageIdAndCache and closePage drop every entry for a form id,
 * closePage also closing those views. Each writer reads the whole map, changes it and writes it
 * back. invoke only hands a CommandParam to the dispatcher it chooses.
 */
package kd.epm.epbs.common.page;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class InteractivePageUtil {
	
	private static final String PAGE_POOL = "pagePool";

	public static String getPageIdAndCache(IPageCache pageCache, String formId) {
		return getPageIdAndCache(pageCache, formId, false);
	}

	public static String getPageIdAndCache(IPageCache pageCache, String formId, boolean isDistinct) {
		// The page id is the form id followed by 10 random alphanumerics, so one form can own many
		// distinct page ids.
		String pageId = formId + RandomStringUtils.randomAlphanumeric(10);
		String cache = pageCache.get(PAGE_POOL);
		Map<String, String> map = new HashMap<>();
		if (cache != null) {
			map = SerializationUtils.fromJsonString(cache, Map.class);
			// With isDistinct, earlier pages of the same form are dropped, leaving only the newly
			// minted id for that form id.
			if (isDistinct) {
				map.entrySet().removeIf(p -> Objects.equals(formId, p.getValue()));
			}
		}
		map.put(pageId, formId);
		pageCache.put(PAGE_POOL, SerializationUtils.toJsonString(map));
		return pageId;
	}

	/**
	 * Returns every page id registered for formId, or an empty list when the pool has never been
	 * written.
	 */
	public static Collection<String> getPageId(IPageCache pageCache, String formId) {
		Collection<String> list = new ArrayList<>(1);
		String cache = pageCache.get(PAGE_POOL);
		if (cache != null) {
			Map<String, String> map = SerializationUtils.fromJsonString(cache, Map.class);
			map.forEach((k, v) -> {
				if (v.equals(formId)) {
					list.add(k);
				}
			});
		}
		return list;
	}

	public static void removePageIdAndCache(IPageCache pageCache, String formId) {
		String cache = pageCache.get(PAGE_POOL);
		if (cache != null) {
			Map<String, String> map = SerializationUtils.fromJsonString(cache, Map.class);
			map.entrySet().removeIf(p -> Objects.equals(formId, p.getValue()));
			pageCache.put(PAGE_POOL, SerializationUtils.toJsonString(map));
		}
	}

	public static void closePage(IFormView formView, String formId) {
		closePage(formView, formId, false);
	}

	public static void closePage(IFormView formView, String formId, boolean skipPage) {
		if (StringUtils.isNotEmpty(formId)) {
			Map<String, String> pagePool = getPagePool(formView.getPageCache());
			// An entry for formId is removed even when its view can no longer be found.
			pagePool.entrySet().removeIf(p -> {
				if (formId.equals(p.getValue())) {
					IFormView childFormView = skipPage ? formView.getViewNoPlugin(p.getKey())
							: formView.getView(p.getKey());
					if (childFormView != null) {
						childFormView.close();
						// Sends the child's close to the client through this view.
						formView.sendFormAction(childFormView);
					}
					return true;
				}
				return false;
			});

			// The map is written back even when no entry matched.
			formView.getPageCache().put(PAGE_POOL, SerializationUtils.toJsonString(pagePool));
		}
	}

	public static Map<String, String> getPagePool(IPageCache pageCache) {
		String cache = pageCache.get(PAGE_POOL);
		if (cache != null) {
			return SerializationUtils.fromJsonString(cache, Map.class);
		}
		// The returned map is detached from the cache; changes to it are stored only when put
		// back, which MainPageDispatcher relies on when it adds the current page.
		return new HashMap<>(16);
	}

	public static void invoke(IFormView iFormView, CommandParam commandParam) {
		commandParam.getDispatcher().dispatch(iFormView, commandParam);
	}
}
