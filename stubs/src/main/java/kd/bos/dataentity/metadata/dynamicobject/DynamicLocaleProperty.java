// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.metadata.dynamicobject;

/**
 * The collection of per-language rows behind a multi-language text.
 */
public class DynamicLocaleProperty extends DynamicCollectionProperty {

	private static final long serialVersionUID = 1L;

	public DynamicLocaleProperty() {
	}

	public DynamicLocaleProperty(String name, DynamicObjectType itemType) {
		super(name, itemType);
	}
}
