// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

/**
 * The type of an entity (form, base data or bill); its alias is the main table.
 */
public class MainEntityType extends EntityType {

	private static final long serialVersionUID = 1L;

	private String appId;

	public MainEntityType() {
	}

	public MainEntityType(String name) {
		super(name);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
