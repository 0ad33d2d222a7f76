/*
 * Builds list columns for bill list views and reads selection, column settings and filter compare
 * types from the list control keyed billlistap. The column factories differ in which sort and
 * filter flags they set. Columns made by createDynamicTextListColumnByFilter are the ones
 * getExtendedFlexDimensions later picks up to build per-key filter fields carrying the full
 * compare-type list. getSelect2Validate shows a tip and returns an empty Optional instead of
 * throwing, so callers must test the Optional.
 */
package kd.epm.epbs.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.filter.FilterMetadata;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.BillList;
import kd.bos.list.ComboListColumn;
import kd.bos.list.DynamicTextListColumn;
import kd.bos.list.ExtendedFlexDimensions;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListColumnCompareType;
import kd.bos.list.ViewCommonUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 单据列表工具类
 */
public class BillListUtil {
    private static final Log log = LogFactory.getLog(BillListUtil.class);

    /**
     * Plain column with sorting and column filtering on and text wrap off; the caption serves both
     * as field name and as display caption.
     */
    public static ListColumn createListColumn(String fieldKey, String caption) {
        ListColumn column = new ListColumn();
        column.setKey(fieldKey);
        column.setListFieldKey(fieldKey);
        column.setVisible(63);
        column.setFieldName(caption);
        column.setColumnOrder(true);
        column.setColumnFilter(true);
        column.setCaption(new LocaleString(caption));
        column.setAutoTextWrap(false);
        return column;
    }

    /**
     * Text column with sorting and filtering both off.
     */
    public static DynamicTextListColumn createDynamicTextListColumn(String fieldKey, String caption) {
        DynamicTextListColumn column = new DynamicTextListColumn();
        column.setKey(fieldKey);
        column.setListFieldKey(fieldKey);
        column.setColumnOrderAndFilter(false);
        column.setCaption(new LocaleString(caption));
        column.setVisible(63);
        return column;
    }

    /**
     * Key and listFieldKey may differ here; filtering is on and sorting is off.
     */
    public static ListColumn createComboListColumn(String fieldKey, String listFieldKey, String caption) {
        ComboListColumn column = new ComboListColumn();
        column.setKey(fieldKey);
        column.setListFieldKey(listFieldKey);
        column.setColumnFilter(true);
        column.setColumnOrder(false);
        column.setCaption(new LocaleString(caption));
        column.setVisible(63);
        return column;
    }

    public static ListSelectedRowCollection getSelectRows(IFormView view, String key) {
        // Casts without a check, so key must name a BillList control.
        BillList control = (BillList) view.getControl(key);
        return control.getSelectedRows();
    }

    /**
     * 获取选中行并验证
     *
     * @param isSingle 是否仅允许单选
     */
    public static Optional<ListSelectedRowCollection> getSelect2Validate(IFormView view, boolean isSingle) {
        ListSelectedRowCollection selectRows = getSelectRows(view, "billlistap");
        // No selection and, when isSingle is set, more than one selected row both end with a tip
        // and an empty Optional.
        if (selectRows.isEmpty()) {
            view.showTipNotification(ResManager.loadKDString("请选择需要选择的行。", "BillListUtil_1", "epm-epbs-common"));
            return Optional.empty();
        }
        if (selectRows.size() > 1 && isSingle) {
            view.showTipNotification(ResManager.loadKDString("仅支持单选。", "BillListUtil_2", "epm-epbs-common"));
            return Optional.empty();
        }
        return Optional.of(selectRows);
    }

    /**
     * Builds the FilterDynamicTextListColumn subtype, which getExtendedFlexDimensions looks for,
     * and gives that column the data type.
     */
    public static DynamicTextListColumn createDynamicTextListColumnByFilter(String fieldKey, String caption, DataType dataType) {
        FilterDynamicTextListColumn column = new FilterDynamicTextListColumn();
        column.setKey(fieldKey);
        column.setListFieldKey(fieldKey);
        column.setCaption(new LocaleString(caption));
        column.setVisible(63);
        column.setColumnFilter(true);
        column.setDataType(dataType);
        return column;
    }

    public static ExtendedFlexDimensions getExtendedFlexDimensions(String fieldName, List<IListColumn> columns) {

        Map<String, FilterField> filterFields = new HashMap<>(columns.size());

        List<CompareType> compareTypes = FilterDynamicTextListColumn.getAllCompareType();
        // Only FilterDynamicTextListColumn entries contribute; other columns are skipped, and a
        // repeated key keeps the last column's filter field.
        for (IListColumn e : columns) {
            if (e instanceof FilterDynamicTextListColumn) {
                FilterDynamicTextListColumn column = (FilterDynamicTextListColumn) e;

                FilterField filterField = column.getFilterField();
                // Every such field gets the same compare-type list from
                // FilterDynamicTextListColumn.getAllCompareType.
                filterField.setCompareTypes(compareTypes);

                filterFields.put(column.getKey(), filterField);
            }
        }
        return getExtendedFlexDimensions(fieldName, filterFields);
    }

    public static ExtendedFlexDimensions getExtendedFlexDimensions(String fieldName, Map<String, FilterField> filterFields) {
        ExtendedFlexDimensions flexDims = new ExtendedFlexDimensions(fieldName);
        flexDims.setFilterFields(filterFields);
        return flexDims;
    }

    public static List<CompareType> getCompareTypeByGroup(String groupId, List<String> includeIds) {

        List<CompareType> types = FilterMetadata.get().getCompareTypes(groupId);

        // Null or empty includeIds leaves the group's list unfiltered; otherwise only types whose
        // id is listed stay, removed in place from the list that FilterMetadata returned.
        if (CollectionUtils.isNotEmpty(includeIds)) {
            types.removeIf(e -> !includeIds.contains(e.getId()));
        }

        return types;
    }

    public static List<ListColumnCompareType> getColumnCompareType(List<CompareType> allCompareType, List<String> includeIds) {
        // Keeps only listed ids, so an empty includeIds yields an empty list, unlike
        // getCompareTypeByGroup; the last constructor argument is true only for id "67".
        return allCompareType.stream().
                filter(e -> includeIds.contains(e.getId())).
                map(e -> new ListColumnCompareType(e.getId(), e.getName(), e.getValue(), e.getInputCtlType(), "67".equals(e.getId()))).
                collect(Collectors.toList());
    }


    @SuppressWarnings("unchecked")
    public static List<String> getUserConfigShowListColumns(IFormView formView) {
        // Keeps columns whose visible value, passed through D.i, is odd, and returns their list
        // field keys in column order.
        List<String> columns = getListColumns(formView)
                .stream()
                .filter(e -> NumberUtil.isOdd(D.i(e.getVisible())))
                .map(e -> e.getListFieldKey())
                .collect(Collectors.toList());
        return columns;
    }

    public static List<IListColumn> getListColumns(IFormView formView) {
        // Columns come from ViewCommonUtil's before-create arguments for the billlistap control.
        BeforeCreateListColumnsArgs args = ViewCommonUtil.createBeforeCreateListColumnArgs((BillList) formView
                .getControl("billlistap"));

        return args.getListColumns();
    }

    @SuppressWarnings("unchecked")
    public static List<String> getShowListColumns(List<Map<String, Object>> settingList) {
        // Applies the same odd-visible rule as getUserConfigShowListColumns to setting maps read
        // by the keys visible and listFieldKey; null or empty input returns an empty list.
        List<String> columns = CollectionUtils.isNotEmpty(settingList) ? settingList.stream()
                .filter(e -> NumberUtil.isOdd(D.i(e.get("visible"))))
                .map(e -> (String) e.get("listFieldKey"))
                .collect(Collectors.toList()) : Collections.emptyList();
        return columns;
    }
}
