// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.ClientViewProxy;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.cache.PageCache;
import kd.bos.mvc.list.ListView;

/**
 * A form view. It keeps its show parameter (given a page id when it has none), data model, page
 * cache, controls by key and plugins, and records what it is asked to show: forms, messages,
 * notifications, operation results, URLs, updated keys and form actions sent; client actions go to
 * its IClientViewProxy. Every view is registered by page id, so getView finds the views it opened.
 */
public class FormView implements IFormView {

	private final FormShowParameter formShowParameter;
	private IDataModel model;
	private final IPageCache pageCache;
	private final Map<String, Control> controls = new LinkedHashMap<>();
	private final FormViewPluginProxy pluginProxy = new FormViewPluginProxy(this);
	private final ClientViewProxy clientViewProxy = new ClientViewProxy();
	private final List<FormShowParameter> shownForms = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();
	private final List<String> tipNotifications = new ArrayList<>();
	private final List<String> errorNotifications = new ArrayList<>();
	private final List<String> successNotifications = new ArrayList<>();
	private final List<OperationResult> shownOperationResults = new ArrayList<>();
	private final List<String> openedUrls = new ArrayList<>();
	private final List<String> updatedKeys = new ArrayList<>();
	private final List<String> sentFormActions = new ArrayList<>();
	private boolean closed;

	public FormView() {
		this(null);
	}

	public FormView(FormShowParameter formShowParameter) {
		this.formShowParameter = formShowParameter != null ? formShowParameter : createShowParameter();
		if (this.formShowParameter.getPageId() == null) {
			String formId = this.formShowParameter.getFormId();
			this.formShowParameter.setPageId((formId == null ? "" : formId) + UUID.randomUUID().toString().replace("-", ""));
		}
		this.pageCache = new PageCache(this.formShowParameter.getPageId());
		SessionManager.register(this);
	}

	protected FormShowParameter createShowParameter() {
		return new FormShowParameter();
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	@Override
	public String getPageId() {
		return formShowParameter.getPageId();
	}

	@Override
	public String getFormId() {
		return formShowParameter.getFormId();
	}

	/**
	 * The entity the form edits (see FormMetadataCache).
	 */
	@Override
	public String getEntityId() {
		String formId = getFormId();
		return formId == null ? null : FormMetadataCache.getFormConfig(formId).getEntityTypeId();
	}

	/**
	 * The model set on the view; else one made at first use over a new data entity of the view's
	 * model entity when that entity is known, or over a map.
	 */
	@Override
	public IDataModel getModel() {
		if (model == null) {
			model = createModel();
		}
		return model;
	}

	private IDataModel createModel() {
		String entityNumber = getModelEntityNumber();
		if (entityNumber != null) {
			try {
				return new FormDataModel(EntityMetadataCache.getDataEntityType(entityNumber));
			} catch (RuntimeException e) {
				// no such entity: the model keeps its values in a map
			}
		}
		return new FormDataModel();
	}

	/**
	 * The entity the model's data entity is of: the entity the form edits.
	 */
	protected String getModelEntityNumber() {
		return getEntityId();
	}

	public void setModel(IDataModel model) {
		this.model = model;
	}

	@Override
	public IPageCache getPageCache() {
		return pageCache;
	}

	/**
	 * Adds a control, bound to this view, under its key.
	 */
	public void addControl(Control control) {
		control.setView(this);
		controls.put(control.getKey(), control);
	}

	/**
	 * The control added under the key or held by an added container; else, for a field or entry of
	 * the model's entity, an editor made for it (base data, combo, date, entry grid or plain field
	 * editor) and kept; else null.
	 */
	@Override
	public Control getControl(String key) {
		if (key == null) {
			return null;
		}
		Control control = controls.get(key);
		if (control == null) {
			control = findInContainers(new ArrayList<>(controls.values()), key);
		}
		if (control == null) {
			control = createFieldControl(key);
			if (control != null) {
				addControl(control);
			}
		}
		return control;
	}

	private static Control findInContainers(List<Control> list, String key) {
		for (Control c : list) {
			if (c instanceof Container) {
				for (Control item : ((Container) c).getItems()) {
					if (key.equals(item.getKey())) {
						return item;
					}
				}
				Control found = findInContainers(((Container) c).getItems(), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Control createFieldControl(String key) {
		IDataModel dataModel = getModel();
		MainEntityType type = dataModel == null ? null : dataModel.getDataEntityType();
		IDataEntityProperty property = type == null ? null : type.getProperties().get(key);
		if (property == null) {
			return null;
		}
		Control control;
		if (property instanceof EntryProp) {
			control = new EntryGrid();
		} else if (property instanceof MulBasedataProp) {
			control = new MulBasedataEdit();
		} else if (property instanceof BasedataProp) {
			control = new BasedataEdit();
		} else if (property instanceof ComboProp) {
			control = new ComboEdit();
		} else if (property instanceof DateProp || property instanceof DateTimeProp) {
			control = new DateEdit();
		} else {
			control = new FieldEdit();
		}
		control.setKey(key);
		if (control instanceof FieldEdit) {
			((FieldEdit) control).setFieldKey(key);
		}
		return control;
	}

	/**
	 * The data model, the plugin proxy, the client view proxy or the page cache; null for other
	 * types.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> serviceType) {
		if (serviceType == IDataModel.class) {
			return (T) getModel();
		}
		if (serviceType == FormViewPluginProxy.class) {
			return (T) pluginProxy;
		}
		if (serviceType == IClientViewProxy.class || serviceType == ClientViewProxy.class) {
			return (T) clientViewProxy;
		}
		if (serviceType == IPageCache.class) {
			return (T) pageCache;
		}
		return null;
	}

	@Override
	public IFormView getView(String pageId) {
		return SessionManager.getView(pageId);
	}

	@Override
	public IFormView getViewNoPlugin(String pageId) {
		return SessionManager.getView(pageId);
	}

	@Override
	public IFormView getParentView() {
		return SessionManager.getView(formShowParameter.getParentPageId());
	}

	/**
	 * The view of the root page id when it is open, else the top of the parent chain (this view
	 * when it has no parent).
	 */
	@Override
	public IFormView getMainView() {
		IFormView root = SessionManager.getView(formShowParameter.getRootPageId());
		if (root != null) {
			return root;
		}
		IFormView view = this;
		for (int i = 0; i < 100; i++) {
			IFormView parent = view.getParentView();
			if (parent == null || parent == view) {
				break;
			}
			view = parent;
		}
		return view;
	}

	/**
	 * Records the parameter and opens its view: the parameter gets a page id when it has none,
	 * and this view as parent and this view's main page as root when those are not set.
	 */
	@Override
	public void showForm(FormShowParameter parameter) {
		if (parameter.getPageId() == null) {
			String formId = parameter.getFormId();
			parameter.setPageId((formId == null ? "" : formId) + UUID.randomUUID().toString().replace("-", ""));
		}
		if (parameter.getParentPageId() == null) {
			parameter.setParentPageId(getPageId());
		}
		if (parameter.getParentFormId() == null) {
			parameter.setParentFormId(getFormId());
		}
		if (parameter.getRootPageId() == null) {
			parameter.setRootPageId(getMainView().getPageId());
		}
		shownForms.add(parameter);
		if (parameter instanceof ListShowParameter) {
			new ListView(parameter);
		} else if (parameter instanceof BaseShowParameter) {
			new BaseView(parameter);
		} else if (parameter instanceof BillShowParameter) {
			new BillView(parameter);
		} else {
			new FormView(parameter);
		}
	}

	@Override
	public void showMessage(String message) {
		messages.add(message);
	}

	@Override
	public void showTipNotification(String message) {
		tipNotifications.add(message);
	}

	@Override
	public void showErrorNotification(String message) {
		errorNotifications.add(message);
	}

	@Override
	public void showSuccessNotification(String message) {
		successNotifications.add(message);
	}

	@Override
	public void showOperationResult(OperationResult result, String operateName) {
		shownOperationResults.add(result);
	}

	@Override
	public void openUrl(String url) {
		openedUrls.add(url);
	}

	@Override
	public void updateView(String key) {
		updatedKeys.add(key);
	}

	@Override
	public void sendFormAction(IFormView view) {
		sentFormActions.add(view == null ? null : view.getPageId());
	}

	/**
	 * Closes the view: it leaves the registry of open views.
	 */
	@Override
	public void close() {
		closed = true;
		SessionManager.remove(getPageId());
	}

	public boolean isClosed() {
		return closed;
	}

	public List<FormShowParameter> getShownForms() {
		return new ArrayList<>(shownForms);
	}

	public List<String> getMessages() {
		return new ArrayList<>(messages);
	}

	public List<String> getTipNotifications() {
		return new ArrayList<>(tipNotifications);
	}

	public List<String> getErrorNotifications() {
		return new ArrayList<>(errorNotifications);
	}

	public List<String> getSuccessNotifications() {
		return new ArrayList<>(successNotifications);
	}

	public List<OperationResult> getShownOperationResults() {
		return new ArrayList<>(shownOperationResults);
	}

	public List<String> getOpenedUrls() {
		return new ArrayList<>(openedUrls);
	}

	public List<String> getUpdatedKeys() {
		return new ArrayList<>(updatedKeys);
	}

	/**
	 * Page ids of the views whose actions were sent through this view, in order.
	 */
	public List<String> getSentFormActions() {
		return new ArrayList<>(sentFormActions);
	}
}
