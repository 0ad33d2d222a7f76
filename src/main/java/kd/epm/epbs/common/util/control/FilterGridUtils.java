/*
 * Reads the data a filter grid has posted and builds action ids for F7 close callbacks.
 * getPostData reaches the grid's private loadPostDataCache method through reflection and returns
 * its list of row maps. getPostDataRowValue takes one row from that list, but only if its
 * fieldName matches. getSelectIds turns the ids in that row into a set of Longs. Every reader
 * falls back to an empty collection rather than null.
 */
package kd.epm.epbs.common.util.control;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.form.control.FilterGrid;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.orm.util.ReflectionUtils;
import kd.epm.epbs.common.util.CollectionUtils;
import kd.epm.epbs.common.util.IDUtils;
import kd.epm.epbs.common.util.MapUtils;

public class FilterGridUtils {


    public static String getCloseCallBackActionId(BeforeFilterF7SelectEvent event) {
        // An empty entity number leaves the id ending with a trailing "$".
        return getCloseCallBackActionId(event, "");
    }

    /**
     * 拼接关闭回调的 actionId
     */
    public static String getCloseCallBackActionId(BeforeFilterF7SelectEvent event, String realEntityNumber) {
        //来源的表ID+$+来源表单Row的ID$+来源的表单行号$+来源表单的字段ID$+来源表单控件ID$+实体编码;
        return event.getRefEntityId() + "$" + "-1" + "$" + event.getRowIndex() + "$" + event.getRefPropKey() + "$" + event.getFieldName() + "$" + realEntityNumber ;
    }

    public static List<Map<String,Object>> getPostData(FilterGrid filterGrid) {
        final Method method;
        try {
            // private修饰的方法需要手动设置可访问性为true
            method = filterGrid.getClass().getDeclaredMethod("loadPostDataCache");
            ReflectionUtils.makeAccessible(method);
            // The result is cast unchecked to a list of maps.
            return (List<Map<String, Object>>) method.invoke(filterGrid);
        } catch (Exception e) {
            // Any failure, including a missing method or a failed invocation, yields an empty
            // list, so callers cannot tell it apart from a grid with no posted data.
            return Collections.emptyList();
        }
    }

    public static Map<String,Object> getPostDataRowValue(FilterGrid filterGrid, String fieldName, int rowIndex) {
        List<Map<String, Object>> list = getPostData(filterGrid);
        // Row index 2 needs at least 3 posted rows; a shorter list gives an empty map.
        if (CollectionUtils.isNotEmpty(list)
                && list.size() > rowIndex) {
            Map<String, Object> stringObjectMap = list.get(rowIndex);
            if (fieldName.equals(stringObjectMap.get("fieldName"))) {
                return stringObjectMap;
            }
        }
        return Collections.emptyMap();
    }

    public static Set<Long> getSelectIds(FilterGrid filterGrid, String fieldName, int rowIndex) {
        Map<String,Object> map = getPostDataRowValue(filterGrid, fieldName, rowIndex);
        if (MapUtils.isNotEmpty(map)){
            List<Object> valueList = (List<Object>)map.get("value");
            List<Object> baseDataIds = (List<Object>)map.get("baseDataIds");
            //baseDataIds 不为空，则 选择 baseDataIds，否则选择 value
            if (baseDataIds != null && !baseDataIds.isEmpty()) {
                // Collecting into a set drops duplicate ids after conversion to Long.
                return baseDataIds.stream().map(IDUtils::toLong).collect(Collectors.toSet());
            }else {
                return valueList.stream().map(IDUtils::toLong).collect(Collectors.toSet());
            }
        }
        return Collections.emptySet();
    }



}
