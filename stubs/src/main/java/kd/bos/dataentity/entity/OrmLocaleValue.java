// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.entity;

/**
 * The value of a multi-language text property of a DynamicObject.
 */
public class OrmLocaleValue extends LocaleString {

	private static final long serialVersionUID = 1L;

	public OrmLocaleValue() {
	}

	public OrmLocaleValue(String value) {
		super(value);
	}
}
