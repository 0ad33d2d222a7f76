/*
 * Static helpers for form code: one turns a DataSet into row maps keyed by lowercase field name,
 * two read entity metadata to list or find field names, one formats a throwable as text, and two
 * write a value into a form model and refresh its control. The methods keep no shared state and
 * can be called in any order; setModelValue2Check only adds a control-exists guard in front of
 * setModelValue.
 */
package kd.epm.epbs.common.util;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.MetadataServiceHelper;

public class CommonServiceHelper {
    /**
     * Reading rows with next() drains the DataSet, so the caller cannot iterate it again
     * afterwards; null or empty input gives an empty list. Keys are lowercased, so two columns
     * differing only in case collapse to one entry, the later column winning, while the
     * LinkedHashMap keeps column order.
     */
    public static List<Map<String, Object>> transDataSet(DataSet ds){
        List<Map<String, Object>> rst = new LinkedList<>();
        if(ds ==null || ds.isEmpty()){
            return rst;
        }
        int count = ds.getRowMeta().getFieldCount();
        Object d;
        while (ds.hasNext()) {
            Row row=ds.next();
            Map<String, Object> rowObjs = new LinkedHashMap<>(count);
            for (int index = 0; index < count; index++) {
                d=row.get(index);
                rowObjs.put(ds.getRowMeta().getFieldName(index).toLowerCase(),d);
            }
            rst.add(rowObjs);
        }
        return rst;
    }

    /**
     * For an entity whose properties are id, number and name this returns "id,number,name".
     */
    public static String getSelectFields(String formId){
        return getSelectFields(formId, Collectors.joining(","));
    }


    /**
     * The collector is raw and the result is an unchecked cast, so the caller's target type must
     * match what the collector builds or a ClassCastException surfaces at the call site.
     */
    public static <T> T getSelectFields(String formId, Collector collector){
        return (T)MetadataServiceHelper.getDataEntityType(formId)
                .getProperties().stream()
                .map(e->e.getName())
                .collect(collector);
    }

    /**
     * Returns the name of the first basedata property whose referenced entity id equals
     * formCatalogId, or null when none matches; formCatalogId must not be null.
     */
    public static String getRefField(String formCatalogId,String formId){
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formId);
        Optional<IDataEntityProperty> first = dataEntityType.getProperties().stream()
                .filter(a -> a instanceof BasedataProp
                        && formCatalogId.equals(((BasedataProp) a).getBaseEntityId()))
                .findFirst();
        if(first.isPresent()){
            return first.get().getName();
        }
        return null;
    }

    /**
     * Message first, then one frame per line, each ending in CRLF; a null message appends the text
     * "null", and causes are not included.
     */
    public static String getStackTraceStr(Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(e.getMessage()).append("\r\n");
        for (StackTraceElement ele : arr) {
            sb.append(ele.toString()).append("\r\n");
        }
        return sb.toString();
    }


    public static void setModelValue(IFormView view, String controlKey, Object val){
        //视图设值
        view.getModel().beginInit();
        // The value is set inside the model's beginInit/endInit bracket, and updateView afterwards
        // pushes it to the named control on screen.
        view.getModel().setValue(controlKey, val);
        view.getModel().endInit();
        view.updateView(controlKey);
    }

    public static void setModelValue2Check(IFormView view, String controlKey, Object val){
        // When the view has no control for the key nothing is written, so callers can pass keys
        // that only some layouts contain.
        if(view.getControl(controlKey) !=null){
            setModelValue( view, controlKey,  val);
        }
    }
}
