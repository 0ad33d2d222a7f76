// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * A page on the server: its show parameter, data model, page cache and controls, and what it is
 * asked to show on the client.
 */
public interface IFormView {

	FormShowParameter getFormShowParameter();

	String getPageId();

	String getFormId();

	String getEntityId();

	IDataModel getModel();

	IPageCache getPageCache();

	Control getControl(String key);

	<T> T getService(Class<T> serviceType);

	IFormView getView(String pageId);

	IFormView getViewNoPlugin(String pageId);

	IFormView getParentView();

	IFormView getMainView();

	void showForm(FormShowParameter parameter);

	void showMessage(String message);

	void showTipNotification(String message);

	void showErrorNotification(String message);

	void showSuccessNotification(String message);

	void showOperationResult(OperationResult result, String operateName);

	void openUrl(String url);

	void updateView(String key);

	void sendFormAction(IFormView view);

	void close();
}
