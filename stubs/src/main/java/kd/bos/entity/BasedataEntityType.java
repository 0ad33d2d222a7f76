// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

/**
 * The type of base data (entities with number and name).
 */
public class BasedataEntityType extends MainEntityType {

	private static final long serialVersionUID = 1L;

	private String numberProperty = "number";

	public BasedataEntityType() {
	}

	public BasedataEntityType(String name) {
		super(name);
	}

	/**
	 * The name of the number property ("number" unless set).
	 */
	public String getNumberProperty() {
		return numberProperty;
	}

	public void setNumberProperty(String numberProperty) {
		this.numberProperty = numberProperty;
	}
}
