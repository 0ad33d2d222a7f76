/*
 * Builds a Mockito mock of a form view whose answers lead to mocks of the data model, show
 * parameter, page cache, controls and a data object. Each of these is created lazily on first use
 * and then reused, so setters must run before the first getFormView call that reads them. The data
 * model and the show parameter both answer from the shared fields customParam, operationStatus,
 * parentFormId and pageId. The data object keeps written values in its own map and serves most
 * other calls from a DynamicObject built from that map.
 */
package kd.epm.epbs.common.mock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.report.filter.ReportFilter;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.StringUtils;

import org.apache.commons.lang.RandomStringUtils;
import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;

/**
 * formview 的模拟器
 *
 */
public class EpbsFormViewMocker<T extends IFormView> {

    protected IPageCache pageCache;
    protected IDataModel dataModel;
    /**
     * Data object returned by the data model's getDataEntity; built by createDyMocker from formId
     * on first use unless setDyMock supplied one.
     */
    protected DynamicObject dyMock;
    protected String parentFormId;
    protected String pageId;
    protected String formId;
    /**
     * Set by setFormShowParameter or, failing that, created on the first getFormShowParameter call
     * with a class chosen from the view type.
     */
    protected FormShowParameter formShowParameter;
    /**
     * Shared by the data model and show parameter answers; the show parameter's setCustomParam and
     * setCustomParams write into this map.
     */
    protected Map<String, Object> customParam = new HashMap<>(16);
    protected OperationStatus operationStatus = OperationStatus.EDIT;
    /**
     * Controls returned by the view's getControl, keyed by control key; filled by addControls and
     * by getControl's lazy creation.
     */
    protected Map<String, Control> controlsMap = new HashMap<>(16);
    protected MainEntityType mainEntityType;
    /**
     * Returned both by the show parameter's getAppId and by the main entity type's getAppId.
     */
    protected String appId = "epbs";


    public EpbsFormViewMocker(String formId) {
        this.formId = formId;
    }


    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public void setOperationStatus(OperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }

    public void addCustomParam(String key, Object value) {
        this.customParam.put(key, value);
    }

    /**
     * Replaces the whole map instead of merging, so entries added earlier are dropped and later
     * writes go into the caller's map.
     */
    public void addCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public void setDyMock(DynamicObject dyMock) {
        this.dyMock = dyMock;
    }


    public void addControls(Control control) {
        // A control whose key is already present is replaced.
        this.controlsMap.put(control.getKey(), control);
    }

    protected DynamicObject getDyMock() {
        if (dyMock == null) {
            dyMock = createDyMocker(formId);
        }
        return dyMock;
    }

    /**
     * 创建一个以存储mock数据
     *
     * @param formId
     * @return
     */
    public static DynamicObject createDyMocker(String formId) {
        // One map per mock, captured by the answer below, so every call on the returned object
        // sees the values written by earlier set calls.
        Map<String, Object> dataMap = new HashMap<>(16);
        return Mockito.mock(DynamicObject.class, invocation -> {
            //保存属性值
            if (invocation.getMethod().getName().equals("set")) {
                Object val = invocation.getArgument(1);
                // Empty strings are stored as null, so reading the property back gives null rather
                // than "".
                if (invocation.getArgument(1) instanceof String && StringUtils.isEmpty((String) val)) {
                    val = null;
                }
                dataMap.put(invocation.getArgument(0), val);
                return null;
            }

            //一个分录的模拟监听
            if (invocation.getMethod().getName().startsWith("getDynamicObjectCollection")) {
                // computeIfAbsent keeps a single collection per entry name; on that spy, addNew
                // creates a child data mock for the entry name, appends it to the collection and
                // returns it.
                return dataMap.computeIfAbsent(invocation.getArgument(0), k -> {
                    DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
                    DynamicObjectCollection cols = Mockito.spy(dynamicObjects);
                    Mockito.lenient().doAnswer(answer -> {
                        DynamicObject dy = createDyMocker(k);
                        cols.add(dy);
                        return dy;
                    }).when(cols).addNew();
                    return cols;
                });
            }


            //返回一些空对象
            if (invocation.getMethod().getName().startsWith("getDataEntityState")) {
                // Its methods all return null.
                return Mockito.mock(DataEntityState.class, input -> null);
            }
            // A get call with an unknown String key first records the key with null, so the map
            // handed to map2DynamicObject contains that property.
            if (invocation.getMethod().getName().startsWith("get") && invocation.getArguments().length > 0
                && invocation.getArgument(0) instanceof String && !dataMap.containsKey(invocation.getArgument(0))) {
                dataMap.put(invocation.getArgument(0), null);
            }
            // For every call not handled above, a DynamicObject is built from the current map and
            // the same method is invoked on it reflectively with the original arguments.
            DynamicObject mapped = DynamicObjectMockerHelper.map2DynamicObject(formId, dataMap, true);
            return invocation.getMethod().invoke(mapped, invocation.getArguments());
        });
    }


    /**
     * 设置showparam并且mock打开界面参数保存全局
     */
    public void setFormShowParameter(Class<? extends FormShowParameter> clazz) {
        // Makes the show parameter of this class, answered by callBackShowParamter, before
        // getFormView needs one, overriding the class chosen from the view type.
        formShowParameter = Mockito.mock(clazz, this::callBackShowParamter);
    }

    /**
     * 设置数据模型
     *
     * @param clazz
     */
    public void setDataModel(Class<? extends IDataModel> clazz) {
        // Calls the switch does not name return null, and getValue returns null even after
        // setValue, since neither touches the data object.
        dataModel = Mockito.mock(clazz, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "getDataEntity":
                    return getDyMock();
                case "setValue":
                    return null;
                case "getValue":
                    return null;
                case "getEntryEntity":
                    return getDyMock().getDynamicObjectCollection((String) invocation.getArgument(0));
                case "getDataEntityType":
                    return getMainEntityType();
                case "batchInsertEntryRow":
                    // Returns consecutive row indexes starting at argument 1, one per count in
                    // argument 2; for example start 3 and count 2 give [3, 4]. No rows are added
                    // to the entry.
                    int i = (Integer) invocation.getArgument(2);
                    int[] ints = new int[i];
                    for (int j = 0; j < ints.length; j++) {
                        ints[j] = j + (Integer) invocation.getArgument(1);
                    }
                    return ints;
                case "getParentFormId":
                    return parentFormId;
                case "getPageId":
                    return pageId;
                case "getParentPageId":
                    return null;
                case "getStatus":
                    return operationStatus;
                case "getCustomParam":
                    return customParam.get(invocation.getArgument(0));
                default:
                    return null;
            }
        });
    }

    /**
     * 设置获取AppId
     *
     * @return
     */
    protected MainEntityType getMainEntityType() {
        // Created once; getAppId is stubbed to appId and getDisplayName to a LocaleString of
        // formId.
        if (mainEntityType == null) {
            this.mainEntityType = createMainEntityType();
            // lenient() keeps strict stubbing from failing a test that never calls these stubs.
            Mockito.lenient().doReturn(appId).when(mainEntityType).getAppId();
            Mockito.lenient().doReturn(new LocaleString(formId)).when(mainEntityType).getDisplayName();
        }
        return this.mainEntityType;
    }

    public static MainEntityType createMainEntityType() {
        // Every method not stubbed afterwards returns null.
        return Mockito.mock(MainEntityType.class, input -> null);
    }

    /**
     * 获取到根据view类型来获取到对应的showprams
     *
     * @param viewClazz
     * @return
     */
    protected Class<? extends FormShowParameter> getShowParameterClass(Class<? extends IFormView> viewClazz) {
        // Matching uses exact class equality, so subclasses of the three named views, and any
        // other view class, fall back to ListShowParameter.
        Class<? extends FormShowParameter> clazz = ListShowParameter.class;
        if (BillView.class.equals(viewClazz)) {
            clazz = BillShowParameter.class;
        } else if (FormView.class.equals(viewClazz)) {
            clazz = FormShowParameter.class;
        } else if (BaseView.class.equals(viewClazz)) {
            clazz = BaseShowParameter.class;

        }
        return clazz;
    }

    /**
     * 获取pageid
     *
     * @return
     */
    public String getPageId() {
        if (pageId == null) {
            // Built once as formId plus 10 random letters and digits.
            pageId = this.formId + RandomStringUtils.randomAlphanumeric(10);
        }
        return pageId;
    }


    protected IPageCache getPageCache() {
        if (pageCache == null) {
            // The cache's getPageId matches the view's, because both come from getPageId.
            pageCache = createPageCacheMock(getPageId());
        }
        return pageCache;
    }

    public static IPageCache createPageCacheMock(String pageCacheId) {
        // Per-cache store captured by the answer; getAll hands out this map itself.
        Map<String, Object> pageCacheMap = new HashMap<>(16);
        return Mockito.mock(IPageCache.class, invocation -> {
            String name = invocation.getMethod().getName();
            if ("getPageId".equals(name)) return pageCacheId;
            //数据的写入到map中
            if (name.startsWith("put")) {
                if (invocation.getArgument(0) instanceof Map) {
                    pageCacheMap.putAll(invocation.getArgument(0));
                } else {
                    pageCacheMap.put(invocation.getArgument(0), invocation.getArgument(1));
                }
            } else if (name.equals("getAll")) {
                return pageCacheMap;
            } else if (name.startsWith("get")) {
                return pageCacheMap.get((String) invocation.getArgument(0));
            } else if (name.startsWith("remove")) {
                pageCacheMap.remove(invocation.getArgument(0));
            } else if (name.equals("batchRemove")) {
                List<String> argument = invocation.getArgument(0);
                // A null or empty key list removes nothing.
                if (CollectionUtils.isNotEmpty(argument))
                    argument.forEach(pageCacheMap::remove);
            }
            return null;
        });
    }

    protected IDataModel getDataModel() {
        if (dataModel == null) {
            // Without an earlier setDataModel call, the plain IDataModel interface is mocked.
            this.setDataModel(IDataModel.class);
        }
        return dataModel;
    }


    /**
     * 生成mockformview
     *
     * @param viewClazz 指定生成的类型
     * @return
     */
    public T getFormView(Class<? extends IFormView> viewClazz) {

        // A null view class falls back to BillView.
        Class<? extends IFormView> viewCla = viewClazz == null ? BillView.class : viewClazz;
        return (T) Mockito.mock(viewCla, invoke -> {
            switch (invoke.getMethod().getName()) {
                case "getFormShowParameter":
                    // The view class is used only when the show parameter is first created; later
                    // calls return that same instance.
                    return getFormShowParameter(viewCla);
                case "getModel":
                    return getDataModel();
                case "getEntityId":
                case "getFormId":
                case "getBillFormId":
                    return formId;
                case "invokeOperation":
                    return new OperationResult();
                case "getPageCache":
                    return getPageCache();
                case "getControl": {
                    String key = (String) invoke.getArgument(0);
                    // An empty key gives null and creates nothing.
                    if (StringUtils.isEmpty(key)) return null;
                    //模型
                    if ("model".equals(key) || "bizmodel".equals(key)) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, BasedataEdit.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("treeview")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, TreeView.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("billlist")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, BillList.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("entryentity")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, EntryGrid.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("reportfilter")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, ReportFilter.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("panel")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, Container.class, (IFormView) invoke.getMock()));
                    } else if (key.contains("toolbar")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, Toolbar.class, (IFormView) invoke.getMock()));
                    } else if (key.startsWith("btn")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, Button.class, (IFormView) invoke.getMock()));
                    } else if (key.startsWith("bar")) {
                        return controlsMap.computeIfAbsent(key, k -> ControlMocker.mockControl(key, Button.class, (IFormView) invoke.getMock()));
                    } else {
                        // Unmatched keys are not cached; only a control added through addControls is returned.
                        return controlsMap.get(key);
                    }
                }

                // These UI calls do nothing on the mock.
                case "showErrorNotification":
                case "showTipNotification":
                case "showSuccessNotification":
                case "updateView":
                case "refresh":
                case "showConfirm":
                case "showForm":
                    return null;
                case "getService":
                    // Asking for IDataModel gives the same model as getModel; any other service
                    // type gets a new mock each call, whose methods all return null.
                    if (invoke.getArgument(0) == IDataModel.class) return getDataModel();
                    return Mockito.mock(invoke.getArgument(0), serviceInvocation -> null);
                case "getPageId":
                    return getPageId();
                default:
                    return null;
            }
        });
    }

    /**
     * Shared answer for every show parameter mock; getters read the mocker's fields, and the
     * setters write into customParam.
     */
    protected Object callBackShowParamter(InvocationOnMock invocation) {
        switch (invocation.getMethod().getName()) {
            case "getFormId":
                return formId;
            case "getParentFormId":
                return parentFormId;
            case "getPageId":
                return getPageId();
            case "getParentPageId":
                return null;
            case "getStatus":
                return operationStatus;
            case "getCustomParam":
                return customParam.get(invocation.getArgument(0));
            case "getCustomParams":
                return customParam;
            // Merges into the existing map rather than replacing it.
            case "setCustomParams":
                customParam.putAll(invocation.getArgument(0));
                return null;
            case "setCustomParam":
                // Stores argument 0 mapped to argument 1.
                customParam.put(invocation.getArgument(0), invocation.getArguments()[1]);
                return null;
            case "getAppId":
                return appId;
            default:
                return null;
        }
    }

    private FormShowParameter getFormShowParameter(Class<? extends IFormView> viewClazz) {
        if (formShowParameter == null) {
            // The class follows getShowParameterClass for the view type; the mock is kept for
            // later calls.
            formShowParameter = Mockito.mock(this.getShowParameterClass(viewClazz), this::callBackShowParamter);
        }
        return this.formShowParameter;
    }

}
