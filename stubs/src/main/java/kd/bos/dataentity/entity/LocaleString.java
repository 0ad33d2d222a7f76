// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

/**
 * A value per language. The current language is Lang.get(); reading it falls back to zh_CN.
 */
public class LocaleString extends HashMap<String, String> implements ILocaleString {

	private static final long serialVersionUID = 1L;

	public LocaleString() {
	}

	public LocaleString(String value) {
		setLocaleValue(value);
	}

	public LocaleString(String lang, String value) {
		put(lang, value);
	}

	@Override
	public String getLocaleValue() {
		String value = get(Lang.get().name());
		if (value == null) {
			value = get(Lang.zh_CN.name());
		}
		return value;
	}

	@Override
	public void setLocaleValue(String value) {
		put(Lang.get().name(), value);
	}

	@Override
	public String toString() {
		String value = getLocaleValue();
		return value == null ? "" : value;
	}
}
