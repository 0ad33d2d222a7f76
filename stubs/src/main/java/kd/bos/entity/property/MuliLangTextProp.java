// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.OrmLocaleValue;

/**
 * A text per language; its value is an OrmLocaleValue, and a text set on it is the current
 * language's.
 */
public class MuliLangTextProp extends TextProp {

	private static final long serialVersionUID = 1L;

	public MuliLangTextProp() {
		setPropertyType(OrmLocaleValue.class);
	}
}
