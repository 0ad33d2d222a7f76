/*
 * Defines a list column that can offer its own filter dropdown. When column filtering is switched
 * on, createColumn adds to the column description the compare types that getCompareType chooses
 * for the column's data type. The column also keeps the list field key in its own field and can
 * produce a virtual filter field built from its key and caption.
 */
package kd.epm.epbs.common.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.filter.VirtualFilterField;
import kd.bos.list.DynamicTextListColumn;
import kd.bos.list.ListColumnCompareType;

/**
 * 重写页面列，支持列过滤类型、过滤框、过滤字段的灵活设置
 */
public class FilterDynamicTextListColumn extends DynamicTextListColumn {


    /**
     * Set through the overridden setListFieldKey and read back by getListFieldKey and toString.
     */
    private String listFieldKey;
    /**
     * 列过滤栏目启用，默认关闭
     */
    private boolean columnFilter = false;

    /**
     * Chooses which compare types the column offers; null, or any type without a branch in
     * getCompareType, gives none.
     */
    private DataType dataType;

    /**
     * The filter entries are added only when filtering is on and at least one compare type
     * applies, so a column with no matching types is shown without a filter box.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> ctl = super.createColumn(entityType);
        if (isColumnFilter()) {
            List<ListColumnCompareType> types = getCompareType();
            if (CollectionUtils.isNotEmpty(types)) {
                ctl.put("filter", true);
                ctl.put("filterItems", types);
            }
        }
        return ctl;
    }

    public boolean isColumnFilter() {
        return columnFilter;
    }

    public void setColumnFilter(boolean columnFilter) {
        this.columnFilter = columnFilter;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    @Override
    public void setListFieldKey(String strRealKey) {
        this.listFieldKey = strRealKey;
    }

    @Override
    public String toString() {
        return listFieldKey;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Creates a new virtual field on each call, using the column key as both the field name and
     * the full field name.
     */
    public FilterField getFilterField() {
        FilterField filterField = new VirtualFilterField();
        filterField.setFieldName(getKey());
        filterField.setCaption(getCaption());
        filterField.setFullFieldName(getKey());
        return filterField;
    }

    /**
     * Each branch keeps from getAllCompareType only the ids listed for string, date or decimal
     * columns and returns at once; other types fall through to an empty list.
     */
    public List<ListColumnCompareType> getCompareType() {
        List<ListColumnCompareType> types = new ArrayList<>(16);
        List<CompareType> allTypes = getAllCompareType();
        if (DataType.StringType == dataType) {
            types.addAll(BillListUtil.getColumnCompareType(allTypes, Lists.newArrayList(
                    "59",
                    "58",
                    "67",
                    "83",
                    "60",
                    "211",
                    "37",
                    "9")));
            return types;
        }
        if (DataType.DateType == dataType) {
            types.addAll(BillListUtil.getColumnCompareType(allTypes, Lists.newArrayList(
                    "67",
                    "13",
                    "10",
                    "63",
                    "92",
                    "51",
                    "24")));
            return types;
        }
        if (DataType.BigDecimalType == dataType) {
            types.addAll(BillListUtil.getColumnCompareType(allTypes, Lists.newArrayList(
                    "67",
                    "83",
                    "21",
                    "36",
                    "19",
                    "65")));
            return types;
        }
        return types;
    }

    /**
     * Groups 0, 2, 3 and 4 are requested with no id list, and group 5 with the listed ids. The
     * results are concatenated, so an id returned by two groups appears twice.
     */
    public static List<CompareType> getAllCompareType() {
        List<CompareType> types = new ArrayList<>(16);
        types.addAll(BillListUtil.getCompareTypeByGroup("0", null));
        types.addAll(BillListUtil.getCompareTypeByGroup("2", null));
        types.addAll(BillListUtil.getCompareTypeByGroup("3", null));
        types.addAll(BillListUtil.getCompareTypeByGroup("4", null));
        types.addAll(BillListUtil.getCompareTypeByGroup("5", Lists.newArrayList(
                "13",
                "10",
                "63",
                "92",
                "51",
                "24",
                "1")));
        return types;
    }
}
