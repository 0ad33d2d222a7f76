// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

/**
 * What a form is opened with: form id, page ids, app ids, caption, open style, custom parameters
 * and the close callback. A new parameter has an open style, an empty mutable custom parameter map
 * and the status ADDNEW.
 */
public class FormShowParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String formId;
	private String pageId;
	private String parentPageId;
	private String parentFormId;
	private String rootPageId;
	private String appId;
	private String serviceAppId;
	private String caption;
	private boolean showTitle = true;
	private boolean showClose = true;
	private OperationStatus status = OperationStatus.ADDNEW;
	private OpenStyle openStyle = new OpenStyle();
	private CloseCallBack closeCallBack;
	private Map<String, Object> customParams = new HashMap<>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}

	public String getParentFormId() {
		return parentFormId;
	}

	public void setParentFormId(String parentFormId) {
		this.parentFormId = parentFormId;
	}

	public String getRootPageId() {
		return rootPageId;
	}

	public void setRootPageId(String rootPageId) {
		this.rootPageId = rootPageId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * The app whose services run the form; the app id when none was set.
	 */
	public String getServiceAppId() {
		return serviceAppId != null ? serviceAppId : appId;
	}

	public void setServiceAppId(String serviceAppId) {
		this.serviceAppId = serviceAppId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isShowClose() {
		return showClose;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public OperationStatus getStatus() {
		return status;
	}

	public void setStatus(OperationStatus status) {
		this.status = status;
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	public void setOpenStyle(OpenStyle openStyle) {
		this.openStyle = openStyle;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public void setCloseCallBack(CloseCallBack closeCallBack) {
		this.closeCallBack = closeCallBack;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	/**
	 * Replaces the custom parameters by a copy of the given map; null leaves an empty map.
	 */
	public void setCustomParams(Map<String, Object> customParams) {
		this.customParams = customParams == null ? new HashMap<>() : new HashMap<>(customParams);
	}

	@SuppressWarnings("unchecked")
	public <T> T getCustomParam(String key) {
		return (T) customParams.get(key);
	}

	public void setCustomParam(String key, Object value) {
		customParams.put(key, value);
	}
}
