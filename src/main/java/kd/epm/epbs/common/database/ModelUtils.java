/*
 * Turns data-model records into SQL fragments and checks names before they go into SQL.
 * getTableFormModel splits a model number into a table and an optional route, and sets the route
 * on the data source. getSelectFields and getSelectGroupField build comma-separated select lists
 * from preset fields, model JSON, a caller's field map and group-by columns. The validity methods
 * throw EpbsDBException for bad field or table names and clean up column labels. Model JSON is
 * read from the details_tag property through getDataModelDetails.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.constant.epdm.EPDMConstant;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;

public class ModelUtils {

    /**
     * One or more letters, digits or underscores; used for table and field names.
     */
    private static final String regex = "^[a-zA-Z0-9_]+$";
    /**
     * Characters that validityASLabel deletes from labels after its other cleanup.
     */
    private static final String[] blackChar = new String[]{"(", ")", "[", "]", ".", "`", "!", "@", "#", "$", "%",
            "^", "&", "*", "{", "}", "|", "?", "<", ">", "-", "=", "+", ",", ";", ":", "'", "\"", "/", "（", "）", "^",
            " ", "  "};

    /**
     * The model number has the form table or table@route. Example: sales@rpt yields table sales,
     * and for a SELF source the route is set to rpt; sales@ falls back to the default route. A
     * number that starts with @ has pos 0, takes the else branch and fails the name check, because
     * @ is not in regex. The result is lower-cased through DbQueryUtils.lowTable.
     */
    public static String getTableFormModel(DynamicObject modelObject, AbsDataSource ds) {
        String table = modelObject.getString("number");
        int pos = table.indexOf("@");
        if (pos > 0) {
            String dbRoute = table.substring(pos + 1);
            if (!table.substring(0, pos).matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据模型“%1$s”不支持直接查询。",
                        "ModelUtils_1", "epm-epml-common", new Object[0]), table));
            }

            // 动态设置当前route
            if (ds.getType() == DBTypeEnum.SELF) {
                if (!StringUtils.isEmpty(dbRoute)) {
                    ds.setDbRoute(new DBRoute(dbRoute));
                } else {
                    ds.setDbRoute(EPDMConstant.getDBRoute());
                }

                table = table.substring(0, pos);
            } else {
                // Sources other than SELF keep their current route; only the suffix is dropped.
                table = table.substring(0, pos);
            }
        } else {
            if (!table.matches(regex)) {
                throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据模型“%1$s”不支持直接查询。",
                        "ModelUtils_1", "epm-epml-common", new Object[0]), table));
            }
            // Without a suffix the default route is set, whatever the source type.
            ds.setDbRoute(EPDMConstant.getDBRoute());
        }
        table = DbQueryUtils.lowTable(table);
        return table;
    }

    /**
     * Returns group-by columns in select form. Each field-map key whose text before the last ' AS
     * ' is a group field is used as written, so its alias survives; group fields left unmatched
     * are then appended bare. Example: keys {a, b AS bb} and groupFields b,c give b AS bb,c.
     * Matched keys follow the map's iteration order, and empty groupFields returns an empty
     * string.
     */
    public static String getSelectGroupField(Map<String, Integer> fieldMap, String groupFields) {
        if (StringUtils.isEmpty(groupFields))
            return "";

        StringJoiner selectFields = new StringJoiner(",");
        List<String> gFields = new ArrayList<>(10);
        List<String> chooseList = new ArrayList<>(10);
        Arrays.stream(groupFields.split(",")).forEach(f -> gFields.add(f));

        for (String key : fieldMap.keySet()) {
            String fieldName = key;
            if (key.contains(" AS ")) {
                fieldName = key.substring(0, key.lastIndexOf(" AS "));
            }

            if (gFields.contains(fieldName)) {
                selectFields.add(key);
                chooseList.add(fieldName);
            }
        }

        // Drops group fields already emitted through a matching key, so they are not listed twice.
        gFields.removeIf(f -> chooseList.contains(f));
        gFields.forEach(f -> selectFields.add(f));

        return selectFields.toString();
    }

    /**
     * Builds the select list in three passes. Base fields come first: from preset records when
     * from is epdm (case-insensitive), otherwise from the model's fields JSON. Next come all
     * field-map keys containing ' AS ', and last all group fields. Group fields are skipped in the
     * first pass, so they appear only at the end. Example: base fields a,b, fieldMap {a, x AS y}
     * and groupFields b give a,x AS y,b.
     */
    public static String getSelectFields(DynamicObject dataModel, String from, Map<String, Integer> fieldMap, String groupFields, boolean showLabel) {
        StringBuilder selectFields = new StringBuilder();
        List<String> gFields = new ArrayList<>(8);
        if (!StringUtils.isEmpty(groupFields)) {
            // Arrays.asList gives a fixed-size list, which is only read below.
            gFields = Arrays.asList(groupFields.split(","));
        }
        if ("epdm".equalsIgnoreCase(from)) {
            String fields = EpdmDmPresetEnum.field + "," + EpdmDmPresetEnum.label;
            QFilter filter = new QFilter(EpdmDmPresetEnum.mainmodel.name(), "=", dataModel.get("id"));
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(EpdmDmPresetEnum.getFormId(), fields, new QFilter[]{filter});
            for (DynamicObject dy : dynamicObjects) {
                selectFields(dy, fieldMap, selectFields, gFields, showLabel);
            }
        } else {
            JSONArray dataModelFields = getDataModelFields(dataModel);
            for (Object dataModelField : dataModelFields) {
                JSONObject field = (JSONObject) dataModelField;
                selectFields(field, fieldMap, selectFields, gFields, showLabel);
            }
        }
        //自定义字段
        if (null != fieldMap && !fieldMap.isEmpty()) {
            fieldMap.forEach((k, v) -> {
                if (k.contains(" AS ")) {
                    if (selectFields.length() < 1) {
                        selectFields.append(k);
                    } else {
                        selectFields.append(",").append(k);
                    }
                }
            });
        }

        //避免分组字段不在查询字段里面
        for (String gField : gFields) {
            selectFields.append(selectFields.length() < 1 ? "" : ",").append(gField);
        }
        return selectFields.toString();
    }

    /**
     * Appends one base field. It is skipped when it is a group field, or when a non-null fieldMap
     * lacks it; a null fieldMap lets every field through. With showLabel, a non-empty label
     * becomes an alias after validityASLabel. Example: field amt with label 'Net Amount' gives amt
     * as Net_Amount.
     */
    private static void selectFields(Object obj, Map<String, Integer> fieldMap, StringBuilder selectFields, List<String> groupFields, boolean showLabel) {
        String fieldName;
        String label;
        if (obj instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) obj;
            fieldName = dy.getString("field");
            label = dy.getString("label");
        } else {
            JSONObject field = (JSONObject) obj;
            fieldName = field.getString("field");
            label = field.getString("label");
        }

        if (null != groupFields && !groupFields.isEmpty() && groupFields.contains(fieldName)) {
            return;
        }
        if (null != fieldMap && !fieldMap.containsKey(fieldName)) {
            return;
        }
        if (selectFields.length() < 1) {
            selectFields.append(fieldName);
        } else {
            selectFields.append(",").append(fieldName);
        }
        if (showLabel && !StringUtils.isEmpty(label)) {
            label = label.replace("-", "_");
            label = label.replace(" ", "_");
            label = label.replaceAll("\\s", "_");
            // A label over 100 characters throws here and aborts the whole select list.
            label = validityASLabel(label);
            selectFields.append(" as ").append(label);
        }
    }


    public static JSONArray getDataModelFields(DynamicObject dataModel) {
        JSONObject jsonObject = getDataModelDetails(dataModel);
        return jsonObject.getJSONArray("fields");
    }

    public static String getDataModelSql(DynamicObject dataModel) {
        JSONObject jsonObject = getDataModelDetails(dataModel);
        return jsonObject.getString("sql_tag");
    }

    public static JSONObject getDataModelDetails(DynamicObject dataModel) {
        String details = dataModel.getString("details_tag");
        // One outer pair of parentheses is stripped before parsing, so a value wrapped in
        // parentheses parses like plain JSON.
        if (details.startsWith("(") && details.endsWith(")")) {
            details = details.substring(1, details.length() - 1);
        }
        return JSONObject.parseObject(details);
    }

    /**
     * The rules are checked in order: not empty, at most 30 characters, only regex characters, no
     * leading digit. The first failure throws.
     */
    public static void validityField(String field) {
        if (StringUtils.isEmpty(field)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表字段名不能为空", "ModelUtils_2", "epm-epml-common", new Object[0]));
        }
        if (field.length() > 30) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("字段名称“%s”不能超过30个字符。", "ModelUtils_3", "epm-epml-common", new Object[0]), field));
        }
        if (!field.matches(regex)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据字段名“%1$s”含有不合法字符。", "ModelUtils_4", "epm-epml-common", new Object[0]), field));
        }

        if (field.matches("^\\d.*")) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据字段名“%1$s”不能以数字开头。", "ModelUtils_5", "epm-epml-common", new Object[0]), field));
        }
    }

    /**
     * Cleans the label rather than rejecting it, except on length. Empty or null comes back
     * unchanged, dashes and whitespace become underscores, a leading digit gets an f_ prefix, and
     * then listed characters are deleted. Example: '9 Rate' becomes '9_Rate' and then 'f_9_Rate'.
     */
    public static String validityASLabel(String label) {
        if (StringUtils.isEmpty(label)) {

            return label;
        }
        if (label.length() > 100) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("查询字段描述“%1$s”不能超过100个字符。", "ModelUtils_6", "epm-epml-common", new Object[0]), label));
        }

        label = label.replace("-", "_");
        label = label.replace(" ", "_");
        label = label.replaceAll("\\s", "_");

        if (label.matches("^\\d.*")) {
            label = "f_" + label;
        }

        // Underscore is not in the list, so the underscores added above are kept.
        for (String bc : blackChar) {
            label = label.replace(bc, "");
        }
        return label;
    }

    /**
     * Table names may have at most 24 characters, all from regex; unlike validityField, a leading
     * digit is accepted.
     */
    public static void validityTable(String table) {
        if (StringUtils.isEmpty(table)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表名不能为空。", "ModelUtils_11", "epm-epml-common", new Object[0]));
        }
        if (table.length() > 24) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据表名称不能超过24个字符。", "ModelUtils_8", "epm-epml-common", new Object[0]));
        }
        if (!table.matches(regex)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, String.format(ResManager.loadKDString("数据表名“%1$s”含有不合法字符。", "ModelUtils_9", "epm-epml-common", new Object[0]), table));
        }
    }
}
