/*
 * Turns entity data into Excel files stored in the temporary file cache and returns their download
 * URLs. The entity exports find the form's import/export template in bos_importtemplate and ask
 * the BOS MetadataService of the routed app for a writer format built from it. They then serialize
 * the objects to JSON, tidy decimal values and hand each row to a ListDataExporter, whose flush
 * yields the URL. The sheet-tuple export instead builds a POI workbook in memory and stores it
 * through writeFile. exportByBillList drives the first path from a list page: it gathers the
 * chosen or all primary keys, loads the objects, adds a download action to the client and records
 * the operation log.
 */
package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.mvc.export.ListDataExporter;
import kd.bos.orm.query.QFilter;
import kd.bos.service.metadata.export.ExportWriterFormat;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.bos.web.DispatchServiceHelper;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.enums.OperationTypeEnum;
import kd.epm.epbs.common.export.ExportHandler;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出工具类。<br>
 * Export util.<br>
 */
public class ExportUtil {

    public final static String EMPTY = "";

    public final static String TEMPLATETYPE = "templatetype";

    public final static String BOS_IMPORTTEMPLATE = "bos_importtemplate";


    /**
     * Seconds value handed to ListDataExporter.flush at the end of every entity export.
     */
    public final static int FLUSH_TIMEOUT_SECOND = 300;//second.

    /**
     * Looks the template up once and uses it for both the file name and the template id. The name
     * is the template name plus a date suffix and .xlsx. Throws when the form has no template.
     */
    public static String export(DynamicObject[] arrDimMapping, String routeAppId, String formId, ExportHandler handler) throws Exception {
        DynamicObject templateData = getImportTemplate(formId);
        String fileName = genFullFileName(templateData.getString("name"), EMPTY);
        return export(arrDimMapping, templateData.get("id"), routeAppId, formId, fileName, handler);
    }

    /**
     * bosListExport 业务引出高级版本，内部使用
     *
     * @param arrDimMapping 导出数据
     * @param routeAppId    appId
     * @param formId        本地bos表单id
     * @param fileName      指定导出文件文件名称
     * @return 导出文件地址
     * @throws Exception 异常信息
     */
    public static String export(DynamicObject[] arrDimMapping, String routeAppId, String formId, String fileName) throws Exception {
        // Delegates with no handler, so the format and bill data are written as the template
        // defines them.
        return export(arrDimMapping, routeAppId, formId, fileName, null);
    }

    /**
     * bosListExport 业务引出高级版本，内部使用
     *
     * @param arrDimMapping 导出数据
     * @param routeAppId    appId
     * @param formId        本地bos表单id
     * @param fileName      指定导出文件文件名称
     * @param handler       导出自定义控制句柄
     * @return 导出文件地址
     * @throws Exception 异常信息
     */
    public static String export(DynamicObject[] arrDimMapping, String routeAppId, String formId, String fileName, ExportHandler handler) throws Exception {
        // Resolves the template id from formId, so a missing template throws before any export
        // work starts.
        Object template = getImportTemplateId(formId);
        return export(arrDimMapping, template, routeAppId, formId, fileName, handler);
    }

    /**
     * bosListExport 业务引出高级版本，内部使用
     *
     * @param arrDimMapping 导出数据
     * @param template      引入引出模板id
     * @param routeAppId    appId
     * @param formId        列表对应form
     * @param fileName      指定导出文件文件名称
     * @param handler       导出自定义控制句柄
     * @return 导出文件地址
     * @throws Exception 异常信息
     */
    public static String export(DynamicObject[] arrDimMapping, Object template, String routeAppId, String formId, String fileName, ExportHandler handler) throws Exception {
        // When the remote service yields no format, the method returns null and writes nothing.
        ExportWriterFormat format = getExportWriterFormat(routeAppId, formId, template, formId);
        if (null == format) {
            return null;
        }
        // The handler sees the format before the exporter is created from it, so changes it makes
        // apply to every row.
        if (null != handler) {
            handler.handlerFormat(format);
        }
        // Bills are serialized to JSON first so the handler can edit plain JSON values; the
        // original objects are still passed to handleData alongside them.
        JSONArray billArr = JSON.parseArray(SerializationUtils.toJsonString(arrDimMapping));
        if (null != handler) {
            handler.handlerBillDatas(billArr);
        }
        ListDataExporter exporter = getExporter(formId, format);
        // Every row is written with the type of the first object, so arrDimMapping must hold a
        // single entity type. An empty array writes no rows.
        DynamicObjectType dataEntityType = arrDimMapping.length > 0
                ? (DynamicObjectType) arrDimMapping[0].getDataEntityType() : null;
        // Writing starts at row index 4 of the sheet.
        int rowIndex = 4;

        try (TraceSpan span = Tracer.create("epbsexport", "export")) {
            for (int i = 0; i < billArr.size(); i++) {
                JSONObject bill = billArr.getJSONObject(i);
                if (bill != null) {
                    // Pairs each JSON entry with the array element at the same index, so the
                    // serialized array must keep the input's length and order.
                    exporter.handleData(bill, dataEntityType, arrDimMapping[i]);
                    // Decimal cleanup runs after handleData, so it applies to the values the
                    // exporter is about to write.
                    billFormatConfig(bill);
                    int offset = exporter.writeData(bill, rowIndex, format, false, fileName, false);
                    // writeData returns how many rows the bill took; at least one is always added,
                    // so a bill reporting zero rows does not share its row with the next. Example:
                    // offsets 3 then 0 move the index from 4 to 7 to 8.
                    rowIndex += Math.max(offset, 1);
                }
            }
        }
        // Completes the file and returns the exporter's URL for it.
        return exporter.flush(fileName, FLUSH_TIMEOUT_SECOND);
    }

    /**
     * Each tuple is one sheet: item1 is its name, item2 the header labels and item3 the data rows.
     * Headers go in row 0 with a left, vertically centred style. Data row i goes in row i + 1,
     * unstyled, and all cells are string cells. Each row is written only as far as its own array,
     * so rows may differ in length.
     */
    @SafeVarargs
    public static String export(String fileName, ThreeTuple<String, String[], List<String[]>>... sheets) {
        XSSFWorkbook workBook = new XSSFWorkbook();
        XSSFCellStyle style = workBook.createCellStyle();
        style.setAlignment(HorizontalAlignment.LEFT);
        style.setVerticalAlignment(VerticalAlignment.CENTER);

        for (ThreeTuple<String, String[], List<String[]>> sheet : sheets) {
            XSSFSheet xssfSheet = workBook.createSheet(sheet.item1);
            XSSFRow headerRow = xssfSheet.createRow(0);
            String[] columnNames = sheet.item2;
            for (int i = 0; i < columnNames.length; i++) {
                XSSFCell cell = headerRow.createCell(i, CellType.STRING);
                cell.setCellValue(columnNames[i]);
                cell.setCellStyle(style);
            }
            List<String[]> datas = sheet.item3;
            for (int i = 0; i < datas.size(); i++) {
                String[] row = datas.get(i);
                int rowIndex = i + 1;
                XSSFRow xssfRow = xssfSheet.createRow(rowIndex);
                for (int j = 0; j < row.length; j++) {
                    XSSFCell cell = xssfRow.createCell(j, CellType.STRING);
                    cell.setCellValue(row[j]);
                }
            }
        }
        // An IOException from writing is rethrown unchecked as a KDException with the system error
        // code.
        try {
            return ExportUtil.writeFile(workBook, fileName);
        } catch (IOException ex) {
            throw new KDException(ex, BosErrorCode.systemError);
        }
    }

    /**
     * @param formId 标识
     * @param format format
     * @return ListDataExporter
     */
    public static ListDataExporter getExporter(String formId, ExportWriterFormat format) {
        // Builds a new exporter for each call, with the given format as its only format.
        ListDataExporter exporter =
                new ListDataExporter(formId, Lists.newArrayList(format), false, formId);
        return exporter;
    }

    /**
     * The entity exports call this with formId also as extendData; it is buildWriterFormat fixed
     * to ExportWriterFormat.
     */
    public static ExportWriterFormat getExportWriterFormat(String routeAppId,
                                                           Object formId, Object template, Object extendData) {
        // 获取excel模板
        ExportWriterFormat format =
                buildWriterFormat(routeAppId, formId, template, extendData, ExportWriterFormat.class);
        return format;
    }

    /**
     * 去除数值字段末尾多余的0
     *
     * @param bill 字段数据
     */
    public static void billFormatConfig(JSONObject bill) {
        // Replaces each BigDecimal value with its trailing-zero-stripped form in place, e.g.
        // 12.500 becomes 12.5. Values of other types, including nulls, are left as they are.
        for (Map.Entry<String, Object> billEntry : bill.entrySet()) {
            if (billEntry.getValue() instanceof BigDecimal && bill.containsKey(billEntry.getKey())) {
                bill.put(billEntry.getKey(), ((BigDecimal) billEntry.getValue()).stripTrailingZeros());
            }
        }
    }

    /**
     * @param formId 引出实体id
     * @return 引出模板id
     */
    public static Object getImportTemplateId(String formId) {
        // Returns only the id of the template found by getImportTemplate, and throws the same way
        // when none exists.
        DynamicObject templateData = getImportTemplate(formId);
        return templateData.get("id");
    }

    /**
     * @param formId 引出实体id
     * @return 引出模板
     */
    public static DynamicObject getImportTemplate(String formId) {
        // Both filters must match: the business object number equals formId, and the template type
        // is IMPT or unset.
        QFilter[] filters = new QFilter[2];
        filters[0] = new QFilter("bizobject.number", "=", formId);
        filters[1] = new QFilter(TEMPLATETYPE, "=", "IMPT").or(new QFilter(TEMPLATETYPE, "is null", null));
        DynamicObject templateData = QueryServiceHelper.queryOne(BOS_IMPORTTEMPLATE, "id,name", filters);
        // A form with no matching template fails with a localized message asking for one to be
        // configured.
        if (templateData == null) {
            throw new RuntimeException(ResManager.loadKDString("请配置引入引出模板。", "ExportUtil_1", "epm-epbs-common", new Object[0]));
        }
        return templateData;
    }

    /**
     * 生成带日期的文件名<br>
     *
     * @param templateName 模板名称
     * @param prefix       文件名前缀
     * @return 文件名称
     */
    public static String genFullFileName(final String templateName, final String prefix) {
        // The result is the prefix, then the template name, then an underscore and the current
        // date as a four-digit year and two-digit month and day, then .xlsx. Month 3 is written as
        // 03.
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(templateName);
        LocalDate now = LocalDate.now();
        sb.append(String.format("_%4d%02d%02d", now.getYear(), now
                .getMonthValue(), now.getDayOfMonth()));
        sb.append(".xlsx");
        return sb.toString();
    }

    /**
     * Null stays null, and a name already ending in .xlsx is not given a second suffix.
     */
    public static String appendXlsx(String fileName) {
        if (null != fileName && !fileName.endsWith(".xlsx")) {
            fileName += ".xlsx";
        }
        return fileName;
    }

    /**
     * Builds prefix + name + date suffix like genFullFileName but adds no .xlsx. The name is the
     * template's when an id above zero loads one. Otherwise, including when the load returns
     * nothing, it is the display name of the entity behind billFormId's form.
     */
    public static String genFileName(Long template, String billFormId, String fileNamePrefix) {
        StringBuilder fileName = new StringBuilder(fileNamePrefix);
        DynamicObject templateData = null;
        if (template.longValue() > 0L) {
            templateData =
                    BusinessDataServiceHelper.loadSingle(template, BOS_IMPORTTEMPLATE);
        }
        if (templateData != null) {
            fileName.append(templateData.get("name"));
        } else {
            BillEntityType listEntityType = (BillEntityType)EntityMetadataCache
                    .getDataEntityType(FormMetadataCache.getFormConfig(billFormId)
                            .getEntityTypeId());
            fileName.append(listEntityType.getDisplayName());
        }
        LocalDate now = LocalDate.now();
        fileName.append(
                String.format("_%4d%02d%02d", now.getYear(), now.getMonthValue(), now.getDayOfMonth()));
        return fileName.toString();
    }

    /**
     * Serializes the whole workbook into memory, then stores the bytes in the temporary file cache
     * under the name with .xlsx ensured and returns the cache URL. Both streams are closed in
     * finally, even when writing fails.
     */
    public static String writeFile(Workbook wb, String fileName) throws IOException {
        ByteArrayOutputStream outStream = null;
        ByteArrayInputStream inStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            wb.write(outStream);
            outStream.flush();
            inStream = new ByteArrayInputStream(outStream.toByteArray());
            return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(
                    ExportUtil.appendXlsx(fileName), inStream, 10000);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
            if (inStream != null) {
                inStream.close();
            }
        }
    }

    /**
     * Asks the routed app's MetadataService.getExportWriter for the format as JSON. A reply
     * starting with [ is read as a list and its first element used, so an empty list gives null.
     * Any other reply is parsed as one object of formatType.
     */
    public static <T> T buildWriterFormat(String routeAppId, Object formId, Object template, Object extendData,
                                          Class<T> formatType) {
        T format = null;
        String exportJson =
                (String) DispatchServiceHelper.invokeBOSServiceByAppId(routeAppId, "MetadataService",
                        "getExportWriter", new Object[] {formId, template, "", extendData});
        if (!kd.bos.util.StringUtils.isEmpty(exportJson) && exportJson.startsWith("[")) {
            List<T> formatArr =
                    JSON.parseArray(exportJson,
                            formatType);
            if (formatArr != null && !formatArr.isEmpty()) {
                format = formatArr.get(0);
            }
        } else {
            format = JSON.parseObject(exportJson,
                    formatType);
        }
        return format;
    }

    /**
     * 26个字母
     */
    private static final String[] SOURCES =
            {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                    "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Converts a 1-based column number into its spreadsheet letters, building them last letter
     * first and reversing at the end.
     */
    public static String getColumnLabel(int columnNo) {
        StringBuilder sb = new StringBuilder(5);
        // The lowest letter is handled apart because a remainder of 0 means Z, not a missing
        // letter. remainder is then set to 26 so the subtraction below removes a full Z.
        int remainder = columnNo % 26;
        if (remainder == 0) {
            sb.append("Z");
            remainder = 26;
        } else {
            sb.append(SOURCES[remainder - 1]);
        }
        // Each pass removes the letter just written and shifts to the next place, subtracting 1 so
        // the next remainder indexes SOURCES from 0. Example: 28 gives remainder 2, so B; then (28
        // - 2) / 26 - 1 = 0 gives A; then -1 ends the loop, and reversing BA yields AB. For 52 the
        // first step gives Z and the next gives A, so AZ.
        while ((columnNo = (columnNo - remainder) / 26 - 1) > -1) {
            remainder = columnNo % 26;
            sb.append(SOURCES[remainder]);
        }
        return sb.reverse().toString();// 首尾颠倒一下
    }

    /**
     * 根据列表勾选或者All情况，下载对应的excel
     *
     * @param formView 列表控件
     * @param isAll    是否是下载全部
     * @param qf       列表top qf
     */
    public static void exportByBillList(IFormView formView, boolean isAll, QFilter qf) {
        // The list control must have the key billlistap on this form.
        BillList billList = (BillList) formView.getControl("billlistap");
        String billFormId = billList.getBillFormId();
        Long modelId = 0L;
        try {
            // With no selection and not exporting all, the user is told to pick rows, and nothing
            // is exported or logged.
            if (!isAll && kd.bos.orm.util.CollectionUtils.isEmpty(billList.getSelectedRows())) {
                formView.showTipNotification(OperationMsgUtil.getBillRowTip());
                return;
            }
            Object[] ids = billList.getSelectedRows().getPrimaryKeyValues();
            // For all, the ids come from a primary-key query on the bill form limited only by qf,
            // replacing the selection; a null qf passes null as the filters.
            if (isAll) {
                // 获取所有id
                ids = QueryServiceHelper
                    .queryPrimaryKeys(billFormId, qf != null ? qf.toArray() : null, null, -1).toArray();
            }
            // 加载数据
            DynamicObject[] load = BusinessDataServiceHelper.load(ids, MetadataServiceHelper.getDataEntityType(billFormId));
            // Any export failure is rewrapped here and reaches the outer catch, which logs a
            // failure instead of a success. The file name is the entity's localized display name,
            // and the template comes from getImportTemplateId.
            try {
                // 构建Excel，供前端下载使用
                String url = export(load, AppTypeEnum.EPBS.getAppId(), billFormId, MetadataServiceHelper.getDataEntityType(billFormId).getDisplayName().getLocaleValue());
                // A null or empty URL, as when no writer format is returned, skips the download
                // action but still logs success.
                if (kd.bos.dataentity.utils.StringUtils.isNotEmpty(url)) {
                    ((IClientViewProxy) formView.getService(IClientViewProxy.class)).addAction("download", url);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The model id for the log comes from the first property of the page's entity that is
            // basedata of epbs_model. It stays 0 when no such property exists or its value is
            // empty.
            Optional<IDataEntityProperty> options = formView.getModel().getDataEntityType().getProperties().stream().filter(e -> {
                return e instanceof BasedataProp && ((BasedataProp) e).getBaseEntityId().equals("epbs_model");
            }).findFirst();
            if (options.isPresent()) {
                options.get().getName();
                DynamicObject d = (DynamicObject) formView.getModel().getValue(options.get().getName());
                modelId = d == null ? 0L : d.getLong("id");
            }
            OperationLogUtil.writeLog(billFormId, OperationTypeEnum.EXPORT, OperationMsgUtil.getSucStatus(), modelId);
        } catch (Exception e) {
            // Failures log with whatever modelId was set so far, which is 0 if the failure came
            // before the model lookup, and show the exception message to the user.
            OperationLogUtil.writeLog(billFormId, OperationTypeEnum.EXPORT, OperationMsgUtil.getFailStatus(), modelId);
            formView.showTipNotification(OperationMsgUtil.getExportFailMsg(e.getMessage()));
        }
    }
}
