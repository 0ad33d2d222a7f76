// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

/**
 * A deployed app: its id (primary key), app id (number), cloud number, name and visibility.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String appId;
	private String cloudNum;
	private LocaleString name;
	private boolean visible = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCloudNum() {
		return cloudNum;
	}

	public void setCloudNum(String cloudNum) {
		this.cloudNum = cloudNum;
	}

	public LocaleString getName() {
		return name;
	}

	public void setName(LocaleString name) {
		this.name = name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
