/*
 * Checks ExportUtil writing xlsx files into the temporary file cache. It covers plain sheets built
 * from rows, records written through the import template registered for their entity (with a
 * handler that can edit them), and a bill list exporting only its selected rows. rows() reads a
 * file back through its download URL, so results are compared as text. The last test expects a
 * clear error when an entity has no template.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.UrlUtil;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.mvc.ClientViewProxy;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.export.ExportHandler;

public class ExportUtilTest {

    /** Each row of the file's first sheet as "cell|cell|..". */
    static List<String> rows(String url) throws Exception {
        TempFileCacheDownloadable cache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        List<String> rows = new ArrayList<>();
        try (Workbook wb = new XSSFWorkbook(cache.get(UrlUtil.getParam(url, "configKey"), UrlUtil.getParam(url, "id")).getInputStream())) {
            for (Sheet sheet : wb) {
                for (Row row : sheet) {
                    StringBuilder text = new StringBuilder(sheet.getSheetName()).append(row.getRowNum()).append(':');
                    // DataFormatter gives each cell's text as displayed, so numbers and text
                    // compare alike.
                    row.forEach(c -> text.append(new DataFormatter().formatCellValue(c)).append('|'));
                    rows.add(text.toString());
                }
            }
        }
        return rows;
    }

    /** Rows to a workbook of named sheets, and a bill list's records through its export template. */
    @Test
    public void exportsSheetsAndListRecords() throws Exception {
        RequestContext.create().setAccountId("xls-export");
        // Each ThreeTuple holds a sheet name, header cells and data rows. Sheet B has a header
        // only.
        String url = ExportUtil.export("xls-two", new ThreeTuple<>("A", new String[] {"n", "v"},
                Arrays.asList(new String[] {"x", "1"}, new String[] {"y", "2"})), new ThreeTuple<>("B", new String[] {"k"}, Collections.emptyList()));
        assertEquals("xls-two.xlsx", UrlUtil.getParam(url, "name"));
        // Row 0 of each sheet is its header, and B has no other row.
        assertEquals(Arrays.asList("A0:n|v|", "A1:x|1|", "A2:y|2|", "B0:k|"), rows(url));

        // An entity object with the number epbs_dimtype, bound to a template; the template's name
        // becomes the prefix of the exported file name.
        DynamicObject entity = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        entity.set("id", "xls-" + System.nanoTime());
        entity.set("number", "epbs_dimtype");
        DynamicObject template = BusinessDataServiceHelper.newDynamicObject("bos_importtemplate");
        template.set("number", "xls-tpl");
        template.set("name", "XLS类型");
        template.set("bizobject", entity);
        // The entity is saved before the template that refers to it.
        SaveServiceHelper.save(new DynamicObject[] {entity});
        SaveServiceHelper.save(new DynamicObject[] {template});
        DynamicObject[] types = new DynamicObject[2];
        for (int i = 0; i < 2; i++) {
            types[i] = BusinessDataServiceHelper.newDynamicObject("epbs_dimtype");
            types[i].set("number", "XLST" + i);
            types[i].set("shortnumber", "s" + i);
        }
        SaveServiceHelper.save(types);
        // The handler receives the records as JSON before writing and changes the second record's
        // shortnumber, which the file must show.
        url = ExportUtil.export(types, "epbs", "epbs_dimtype", new ExportHandler() {
            @Override
            public void handlerBillDatas(JSONArray billDatas) {
                billDatas.getJSONObject(1).put("shortnumber", "changed");
            }
        });
        assertTrue(url, UrlUtil.getParam(url, "name").startsWith("XLS类型_"));
        String data = rows(url).toString();
        assertTrue(data, data.contains("|XLST0|") && data.contains("|s0|") && data.contains("|XLST1|") && data.contains("|changed|"));
        // No records give a file without records.
        data = rows(ExportUtil.export(new DynamicObject[0], "epbs", "epbs_dimtype", new ExportHandler() {})).toString();
        assertFalse(data, data.contains("|XLST"));

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("epbs_dimtype");
        ListView view = new ListView(parameter);
        BillList list = (BillList) view.getControl("billlistap");
        // With no row selected, the export shows one tip and produces no file.
        ExportUtil.exportByBillList(view, false, null);
        assertEquals(1, view.getTipNotifications().size());
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        selected.add(new ListSelectedRow(types[1].getPkValue()));
        list.setSelectedRows(selected);
        // With types[1] selected, no further tip appears and one client action is queued; its "p"
        // entry holds the download URL.
        ExportUtil.exportByBillList(view, false, null);
        List<Map<String, Object>> actions = ((ClientViewProxy) view.getService(IClientViewProxy.class)).getActions();
        assertEquals(1, view.getTipNotifications().size());
        assertEquals(1, actions.size());
        data = rows(String.valueOf(actions.get(0).get("p"))).toString();
        // Only the selected record is in the file.
        assertTrue(data, data.contains("|XLST1|") && !data.contains("|XLST0|"));
    }

    @Test
    public void exportWithoutTemplateFails() throws Exception {
        RequestContext.create().setAccountId("xls-export");
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epbs_model");
        try {
            // No template is registered for epbs_model, so the export fails with the "configure a
            // template" message.
            ExportUtil.export(new DynamicObject[] {model}, "epbs", "epbs_model", "xls.xlsx");
            fail();
        } catch (RuntimeException e) {
            assertEquals("请配置引入引出模板。", e.getMessage());
        }
    }
}
