/*
 * Builds form-framework event objects for unit tests. Most factories create a Mockito mock as the
 * event source, stub its getKey with the caller's key, and then either construct the real event
 * around it or mock or spy the event itself. Most stubs go through lenient(), so a test that never
 * reads one does not fail under strict stubbing. The filter-column, filter-container and
 * custom-parameter stubs use plain when, so strict runners report those stubs when a test leaves
 * them unused. All methods are static and share no state, and most calls return fresh mocks and
 * fresh mutable lists or maps.
 */
package kd.epm.epbs.common.mock;

import static org.mockito.Mockito.lenient;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ClickEvent;
import kd.bos.form.control.events.FilterContainerInitEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BeforeFieldPostBackEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;

public class EventObjectMocker {

    /**
     * The plain EventObject's getSource returns the mock, so a handler that casts the source to
     * Control and reads getKey sees the given key.
     */
    public static EventObject getEventObject(String key) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);
        return new EventObject(source);
    }

    public static ItemClickEvent getItemEventObject(String key, String itemKey) {
        Toolbar source = mock(Toolbar.class);
        lenient().when(source.getKey()).thenReturn(key);
        // Returns a Mockito spy, so tests can verify calls on the event or restub its getters,
        // while values set by the real constructor still answer.
        return spy(new ItemClickEvent(source, key, itemKey));
    }

    public static ClientCallBackEvent getClientCallBackEvent(String callBackActionId) {
        Control source = mock(Control.class);
        // The same id serves as both the source key and the event's action id, so a handler may
        // read it from either place.
        lenient().when(source.getKey()).thenReturn(callBackActionId);
        return new ClientCallBackEvent(source, callBackActionId);
    }

    public static BeforeClosedEvent getBeforeClosedEvent(String actionId) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(actionId);
        // The action id reaches this event only through the source's key, because the constructor
        // receives just the source.
        return new BeforeClosedEvent(source);
    }

    public static ClosedCallBackEvent getClosedCallBackEvent(String callBackActionId, Object returnData) {
        Control source = mock(Control.class);
        // The source key is not stubbed here, so getKey returns Mockito's default null. The action
        // id and return data come only from the event.
        return new ClosedCallBackEvent(source, callBackActionId, returnData);
    }

    public static BeforeF7SelectEvent getBeforeF7SelectEvent(String key) {
        FieldEdit source = mock(FieldEdit.class);
        lenient().when(source.getKey()).thenReturn(key);

        IDataEntityProperty property = mock(IDataEntityProperty.class);
        lenient().when(property.getName()).thenReturn(key);

        // Every call to getQFilters returns the same ArrayList instance, so a test can read back
        // any filters that a plugin adds during the F7 event through the event's show parameter.
        ListShowParameter formShowParagter = mock(ListShowParameter.class);
        ListFilterParameter filterParameter = mock(ListFilterParameter.class);
        List<QFilter> filters = new ArrayList<>(10);
        lenient().when(filterParameter.getQFilters()).thenReturn(filters);
        lenient().when(formShowParagter.getListFilterParameter()).thenReturn(filterParameter);

        // The event itself is a mock, so only the three stubbed getters return data. Every other
        // getter returns a Mockito default, and setters change nothing.
        BeforeF7SelectEvent event = mock(BeforeF7SelectEvent.class);
        lenient().when(event.getSource()).thenReturn(source);
        lenient().when(event.getFormShowParameter()).thenReturn(formShowParagter);
        lenient().when(event.getProperty()).thenReturn(property);

        return event;
    }

    public static BeforeDoOperationEventArgs getBeforeDoOperationEventArgs(String operatorKey) {
        FormOperate source = mock(FormOperate.class);
        OperateOption option = mock(OperateOption.class);
        // thenReturn keeps the single map created here, so repeated getVariables calls share it
        // and a test can see any variables that a handler writes.
        lenient().when(option.getVariables()).thenReturn(new HashMap<>(10));
        lenient().when(source.getOption()).thenReturn(option);
        lenient().when(source.getOperateKey()).thenReturn(operatorKey);
        // getType gets the same value as getOperateKey, so code that branches on either one sees
        // the operation key.
        lenient().when(source.getType()).thenReturn(operatorKey);

        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(source);

        return args;
    }

    public static AfterDoOperationEventArgs getAfterDoOperationEventArgs(String operatorKey) {
        FormOperate source = mock(FormOperate.class);
        lenient().when(source.getOperateKey()).thenReturn(operatorKey);

        OperationResult operationResult = new OperationResult();
        // The result is always marked successful. A test that needs a failure path must change
        // this result object after the args are built.
        operationResult.setSuccess(true);

        AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(source, operatorKey, operationResult);

        return args;
    }

    public static BeforeFieldPostBackEvent getBeforeFieldPostBackEvent(String key, Object value) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);

        // The two integer arguments after the value are fixed at 0 for every event built here.
        BeforeFieldPostBackEvent event = new BeforeFieldPostBackEvent(source, value, 0, 0);

        return event;
    }

    public static PropertyChangedArgs getPropertyChangedArgs(String propertyName, Object oldValue, Object newValue) {
        IDataEntityProperty property = mock(IDataEntityProperty.class);
        lenient().when(property.getName()).thenReturn(propertyName);
        ChangeData changeData = mock(ChangeData.class);
        lenient().when(changeData.getOldValue()).thenReturn(oldValue);
        lenient().when(changeData.getNewValue()).thenReturn(newValue);

        // The array holds exactly one ChangeData, so a handler that loops over the change set sees
        // one change with the given old and new values.
        PropertyChangedArgs event = new PropertyChangedArgs(property, new ChangeData[]{changeData});

        return event;
    }

    public static MessageBoxClosedEvent getMessageBoxClosedEvent(String callBackKey, String modelType) {
        Control source = mock(Control.class);
        // The result is always Yes, so callback handlers under test only take their confirmation
        // branch.
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(source, callBackKey, MessageBoxResult.Yes.getValue(), modelType);

        return event;
    }

    public static BeforeFilterF7SelectEvent getBeforeFilterF7SelectEvent(String propertyName) {
        List<QFilter> qFilters = new ArrayList<>(10);
        // Only the property name and the mutable filter list vary between calls; the other
        // arguments are fixed as null, true, null, null. Filters that a handler adds can be read
        // back from the list.
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(propertyName, null, true, null, null, qFilters);

        return event;
    }

    public static FilterContainerInitArgs getFilterContainerInitArgs(List<FilterColumn> fastFilterColumns, List<FilterColumn> commonFilterColumns) {
        FilterContainerInitArgs args = mock(FilterContainerInitArgs.class);
        FilterContainerInitEvent filterContainerInitEvent = mock(FilterContainerInitEvent.class);
        when(filterContainerInitEvent.getFastFilterColumns()).thenReturn(fastFilterColumns);
        when(filterContainerInitEvent.getCommonFilterColumns()).thenReturn(commonFilterColumns);
        when(args.getFilterContainerInitEvent()).thenReturn(filterContainerInitEvent);

        return args;
    }

    /**
     * Returns a mock of the base FilterColumn type, so instanceof CommonFilterColumn checks fail;
     * this separates it from getCommonFilterColumn.
     */
    public static FilterColumn getFilterColumn(String fieldName, List<Object> defaultValues) {
        FilterColumn filterColumn = mock(FilterColumn.class);
        when(filterColumn.getFieldName()).thenReturn(fieldName);
        when(filterColumn.getDefaultValues()).thenReturn(defaultValues);

        return filterColumn;
    }

    public static FilterColumn getCommonFilterColumn(String fieldName, List<Object> defaultValues) {
        // The mock is typed as CommonFilterColumn, so instanceof checks pass even though the
        // return type is FilterColumn.
        FilterColumn filterColumn = mock(CommonFilterColumn.class);
        when(filterColumn.getFieldName()).thenReturn(fieldName);
        when(filterColumn.getDefaultValues()).thenReturn(defaultValues);

        return filterColumn;
    }

    public static SetFilterEvent getSetFilterEvent(String callbackId) {
        Control control = mock(Control.class);
        lenient().when(control.getKey()).thenReturn(callbackId);
        // The event gets an empty mutable list and an empty string for the two arguments after the
        // control.
        SetFilterEvent setFilterEvent = new SetFilterEvent(control, new ArrayList<>(10), "");

        return setFilterEvent;
    }

    /**
     * The given control must be a Mockito mock or spy, because stubbing getKey on a plain object
     * makes when fail.
     */
    public static SetFilterEvent getSetFilterEvent(String callbackId, Control control) {
        lenient().when(control.getKey()).thenReturn(callbackId);
        SetFilterEvent setFilterEvent = new SetFilterEvent(control, new ArrayList<>(10), "");

        return setFilterEvent;
    }

    public static BillListHyperLinkClickEvent getBillListHyperLinkClickEvent(String key, Control source, String fieldName, int row, ListSelectedRow listSelectedRow) {
        // Like the SetFilterEvent overload, this stubs the caller's source, so source must be a
        // Mockito mock or spy.
        lenient().when(source.getKey()).thenReturn(key);

        BillListHyperLinkClickEvent event = new BillListHyperLinkClickEvent(source, fieldName, row, listSelectedRow);

        return event;
    }

    public static BeforeShowBillFormEvent getBeforeShowBillFormEvent(String key, Map<String, Object> customParams) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);

        BillShowParameter formShowParameter = mock(BillShowParameter.class);
        // A null map is swapped for an empty one, so the stub and the loop never see null. Keys
        // that are not in the map make getCustomParam return null.
        if (customParams == null) {
            customParams = new HashMap<>(10);
        }
        when(formShowParameter.getCustomParams()).thenReturn(customParams);
        for (Map.Entry<String, Object> entry : customParams.entrySet()) {
            Object value = entry.getValue();
            when(formShowParameter.getCustomParam(entry.getKey())).thenReturn(value);
        }

        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(source, formShowParameter);

        return event;
    }

    public static SearchEnterEvent getSearchEnterEvent(String key, String text) {
        Control control = mock(Control.class);
        lenient().when(control.getKey()).thenReturn(key);

        SearchEnterEvent event = new SearchEnterEvent(control, text);

        return event;
    }

    public static TabSelectEvent getTabSelectEvent(String key, String tabKey) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);

        TabSelectEvent event = new TabSelectEvent(source, tabKey);

        return event;
    }

    public static TreeNodeEvent getTreeNodeEvent(String key, String parentKey, String moduleNumbrt) {
        Control source = mock(Control.class);
        lenient().when(source.getKey()).thenReturn(key);

        // The constructor receives moduleNumbrt before parentKey, the reverse of this method's
        // parameter order.
        TreeNodeEvent treeNodeEvent = new TreeNodeEvent(source, moduleNumbrt, parentKey);

        return treeNodeEvent;
    }

    public static ClickEvent getClickEvent(String key) {
        // The source is a Button mock, so instanceof Button checks in click handlers pass even
        // though the variable is typed Control.
        Control source = mock(Button.class);
        lenient().when(source.getKey()).thenReturn(key);

        ClickEvent event = new ClickEvent(source);

        return event;
    }

    public static PreOpenFormEventArgs getPreOpenFormEventArgs(FormShowParameter formShowParameter) {
        // A null argument falls back to a new real FormShowParameter. The result is a spy, so
        // calls can be verified.
        return spy(new PreOpenFormEventArgs(formShowParameter == null ? new FormShowParameter() : formShowParameter));
    }
}
