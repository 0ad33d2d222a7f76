/*
 * Builds mocked bill and list views for tests. Instead of stubbing method by method, each view
 * answers every call through a switch on the method name, so any method that is not listed returns
 * null. Both views build their form show parameters through a shared helper, which stubs the open
 * style, the parent form id, the bill form id for list parameters, and the custom parameters. In
 * the bill view, the page cache reads and writes the same custom-parameter map that later show
 * parameters are built from. The list view derives its selected rows from selectKeys on every
 * call, and keys also feed a link-query collection.
 */
package kd.epm.epbs.common.mock;

import static org.mockito.Mockito.lenient;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.OpenStyle;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.list.BillList;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.epm.epbs.common.util.CollectionUtils;

@Deprecated
public class FormViewMocker {

    /**
     * Custom parameters default to an empty map, which also backs the page cache.
     */
    public static IFormView getFormView(String formId) {
        return getFormView(formId, mock(IDataModel.class));
    }

    /**
     * A null map makes page-cache get and put throw NullPointerException, because the cache
     * answers go straight to this map.
     */
    public static IFormView getFormView(String formId, Map<String, Object> customParms) {
        return getFormView(formId, null, mock(IDataModel.class), customParms, OperationStatus.EDIT);
    }

    public static IFormView getFormView(String formId, String parentFormId, Map<String, Object> customParms) {
        return getFormView(formId, parentFormId, mock(IDataModel.class), customParms, OperationStatus.EDIT);
    }

    public static IFormView getFormView(String formId, IDataModel dataModel) {
        return getFormView(formId, null, dataModel, new HashMap<>(16), OperationStatus.EDIT);
    }

    public static IFormView getFormView(String formId, String parentFormId, IDataModel dataModel, Map<String, Object> customParam, OperationStatus operationStatus) {
        // The answer runs on each call, so a new show parameter or a new page cache mock is built
        // on every call. Stubs added to one returned instance do not carry over, and only the maps
        // and the data model are shared.
        return mock(BillView.class, invoke -> {
            String methodName = invoke.getMethod().getName();
            switch (methodName) {
                case "getFormShowParameter":
                    // Custom params are read from the map again on each call, so a value put
                    // through the page cache appears here, provided the map is non-empty when this
                    // call runs.
                    return getFormShowParameter(formId, parentFormId, customParam, operationStatus);
                case "getModel":
                    return dataModel;
                case "getFormId":
                case "getBillFormId":
                    return formId;
                case "invokeOperation":
                    // Each invokeOperation call gets a new OperationResult with the class's
                    // default state.
                    return new OperationResult();
                case "getPageCache":
                    // the page cache reads and writes go straight to the custom parameter map
                    return mock(IPageCache.class, v -> {
                        String cacheMethodName = v.getMethod().getName();
                        switch (cacheMethodName) {
                            case "get":
                                // Keys must be Strings, or the cast throws. put accepts any key
                                // and returns null, and any other cache method also returns null.
                                return customParam.get((String) v.getArgument(0));
                            case "put":
                                customParam.put(v.getArgument(0), v.getArgument(1));
                                break;
                        }
                        return null;
                    });
                // These cases return the same null as the default; listing them changes nothing.
                case "showErrorNotification":
                case "showTipNotification":
                case "showSuccessNotification":
                case "updateView":
                case "refresh":
                case "showConfirm":
                case "showForm":
                    return null;
            }
            return null;
        });
    }

    public static FormShowParameter getFormShowParameter(String formId, Map<String, Object> customParms, OperationStatus operationStatus) {
        return getFormShowParameter(formId, null, customParms, operationStatus);
    }

    public static FormShowParameter getFormShowParameter(String formId, String parentFormId, Map<String, Object> customParms, OperationStatus operationStatus) {
        FormShowParameter formShowParameter = mock(BillShowParameter.class);
        // Only show parameters from this method have their status stubbed. List show parameters
        // return Mockito's default for getStatus.
        lenient().when(formShowParameter.getStatus()).thenReturn(operationStatus);
        mockFormShowParameter(formId, parentFormId, customParms, formShowParameter);
        return formShowParameter;
    }

    private static void mockFormShowParameter(String formId, String parentFormId, Map<String, Object> customParms, FormShowParameter formShowParameter) {
        OpenStyle openStyle = mock(OpenStyle.class);
        lenient().when(formShowParameter.getOpenStyle()).thenReturn(openStyle);
        lenient().when(formShowParameter.getParentFormId()).thenReturn(parentFormId);
        // The bill form id is stubbed only when the mock is a ListShowParameter, and plain when
        // makes it a strict stub.
        if (formShowParameter instanceof ListShowParameter) {
            when(((ListShowParameter) formShowParameter).getBillFormId()).thenReturn(formId);
        }
        // With a null or empty map, getCustomParams stays unstubbed and returns Mockito's
        // empty-map default, while getCustomParam returns null.
        if (customParms != null && !customParms.isEmpty()) {
            lenient().when(formShowParameter.getCustomParams()).thenReturn(customParms);
            for (Map.Entry<String, Object> entry : customParms.entrySet()) {
                Object value = entry.getValue();
                lenient().when(formShowParameter.getCustomParam(entry.getKey())).thenReturn(value);
            }
        }
    }

    public static IFormView getListView(String formId) {
        // A raw HashMap passes an empty custom-parameter map, so getCustomParams falls back to
        // Mockito's empty default.
        return getListView(formId, null, new HashMap(10), new ArrayList<>(10));
    }

    public static IFormView getListView(String formId, Map<String, Object> customParms) {
        return getListView(formId, null, customParms);
    }

    public static IFormView getListView(String formId, String parentFormId, Map<String, Object> customParms) {
        return getListView(formId, parentFormId, customParms, new ArrayList<>(10));
    }

    public static FormShowParameter getListShowParameter(String formId, String parentFormId, Map<String, Object> customParms) {
        FormShowParameter formShowParameter = mock(ListShowParameter.class);
        mockFormShowParameter(formId, parentFormId, customParms, formShowParameter);
        return formShowParameter;
    }

    public static FormShowParameter getListShowParameter(String formId, String parentFormId, Map<String, Object> customParms, List<Object> selectKeys) {
        FormShowParameter formShowParameter = mock(ListShowParameter.class);
        mockFormShowParameter(formId, parentFormId, customParms, formShowParameter);
        // Only keys that pass the isNotEmpty check are added in list order. Otherwise
        // getLinkQueryPkIdCollection returns Mockito's default.
        if (CollectionUtils.isNotEmpty(selectKeys)) {
            LinkQueryPkIdCollection queryPkIdCollection = new LinkQueryPkIdCollection();
            selectKeys.forEach(queryPkIdCollection::addLinkQueryPkId);
            when(((ListShowParameter) formShowParameter).getLinkQueryPkIdCollection()).thenReturn(queryPkIdCollection);
        }
        return formShowParameter;
    }

    public static IFormView getListView(String formId, Map<String, Object> customParms, List<Object> selectKeys) {
        return getListView(formId, null, customParms, selectKeys);
    }

    public static IFormView getListView(String formId, String parentFormId, Map<String, Object> customParms, List<Object> selectKeys) {
        return mock(ListView.class, invoke -> {
            String methodName = invoke.getMethod().getName();
            switch (methodName) {
                case "getFormShowParameter":
                    return getListShowParameter(formId, parentFormId, customParms, selectKeys);
                case "getFormId":
                case "getBillFormId":
                    return formId;
                case "invokeOperation":
                    return new OperationResult();
                case "getSelectedRows":
                    // Rows are rebuilt from selectKeys on each call, so changes a test makes to
                    // that list later still show up.
                    return getSelectedRowCollection(selectKeys);
                case "getControl":
                    // Only the key billlistap yields a BillList. A null argument makes equals
                    // throw NullPointerException.
                    if (invoke.getArgument(0).equals("billlistap")) {
                        BillList billList = mock(BillList.class);
                        when(billList.getSelectedRows()).thenReturn(getSelectedRowCollection(selectKeys));
                        return billList;
                    }
                    return null;
                case "showErrorNotification":
                case "showTipNotification":
                case "updateView":
                case "refresh":
                    return null;
            }
            return null;
        });
    }

    /**
     * A null list gives an empty collection. Otherwise there is one row per key in list order, and
     * duplicate keys stay.
     */
    private static ListSelectedRowCollection getSelectedRowCollection(List<Object> selectKeys) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        if (selectKeys != null) {
            for (Object selectKey : selectKeys) {
                ListSelectedRow selectedRow = new ListSelectedRow(selectKey);
                rows.add(selectedRow);
            }
        }
        return rows;
    }

    public static DateEdit getDateEdit(String key) {
        // A real DateEdit rather than a mock, so its own methods run.
        return new DateEdit(key);
    }

    public static ComboEdit getComboEdit() {
        return mock(ComboEdit.class);
    }
}
