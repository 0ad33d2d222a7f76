// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

import java.util.Map;

/**
 * A text kept per language (key: language name such as "zh_CN").
 */
public interface ILocaleString extends Map<String, String> {

	String getLocaleValue();

	void setLocaleValue(String value);
}
