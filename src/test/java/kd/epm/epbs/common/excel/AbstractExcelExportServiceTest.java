/*
 * Drives AbstractExcelExportService through a subclass that serves numbered rows page by page. The
 * service pulls pages from getPageData and writes the header with setHeader and each row with
 * setRowData. The expected files show a new sheet starting after getPerSheetMaxDataPages pages and
 * a new workbook after getMaxSheetSize sheets. Each test reads the workbooks back from the temp
 * file cache through the URLs the export returns. Together the tests cover running as a scheduled
 * job, stopping early, progress for row counts that overflow an int, and rejection of oversized
 * sheets and duplicate file names.
 */
package kd.epm.epbs.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.UrlUtil;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.thread.define.EpbsThreadPoolDefEnum;
import kd.epm.epbs.common.util.job.AsynTaskHelper;

public class AbstractExcelExportServiceTest {

    /** Rows "r0".."r(total-1)" under a header "no"; pages of pageSize rows, sheetPages pages a sheet. */
    static class RowsExportService extends AbstractExcelExportService<String> {
        /**
         * Row count, rows per page, pages per sheet and sheets per workbook, each returned
         * unchanged by its matching getter.
         */
        final int total;
        final int pageSize;
        final int sheetPages;
        final int maxSheets;
        /** When set, every page is this list and rows are not written (for very large counts). */
        List<String> samePage;

        RowsExportService(int total, int pageSize, int sheetPages, int maxSheets) {
            this.total = total;
            this.pageSize = pageSize;
            this.sheetPages = sheetPages;
            this.maxSheets = maxSheets;
        }

        @Override
        public Map<String, XSSFCellStyle> getAllCellStyle(SXSSFWorkbook workbook) {
            return new HashMap<>();
        }

        @Override
        public int setHeader(SXSSFSheet sheet, Map<String, XSSFCellStyle> allCellStyle) {
            // Row 0 holds the single header cell, and the returned 1 is the number of rows used,
            // so data rows begin at row 1.
            getCell(getOrCreateRow(sheet, 0), 0, null).setCellValue("no");
            return 1;
        }

        @Override
        public void setRowData(SXSSFSheet sheet, int rowIndex, String data, Map<String, XSSFCellStyle> allCellStyle) {
            if (samePage == null) {
                getCell(getOrCreateRow(sheet, rowIndex), 0, null).setCellValue(data);
            }
        }

        @Override
        public List<String> getPageData(int pageIndex) {
            if (samePage != null) {
                return samePage;
            }
            List<String> rows = new ArrayList<>();
            // Pages are numbered from 1: with pageSize 2, page 1 gives r0 and r1, and with total
            // 5, page 3 stops at min(5, 6) and gives only r4.
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(total, pageIndex * pageSize); i++) {
                rows.add("r" + i);
            }
            return rows;
        }

        @Override
        public int getPerSheetMaxDataPages() {
            return sheetPages;
        }

        @Override
        public int getPageSize() {
            return pageSize;
        }

        @Override
        public int getTotalCount() {
            return total;
        }

        @Override
        public ThreadPoolService getExportThreadPoolService() {
            return ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.EPBS_COMMON);
        }

        @Override
        public int getMaxSheetSize() {
            return maxSheets;
        }

        @Override
        public String getFileName(int workbookIndex, boolean isMultiFile) {
            return "excel-" + workbookIndex + ".xlsx";
        }

        @Override
        public String getSheetName(int sheetIndex) {
            return "s" + sheetIndex;
        }
    }

    /** The job's task: 2 rows a page, 2 pages a sheet, 1 sheet a workbook. */
    public static class RowsExportTask extends AbstractAsynExcelExportTask {
        @Override
        public AbstractExcelExportService initExportService(Map<String, Object> param) {
            // With total 5, pages of 2 rows, 2 pages a sheet and 1 sheet a workbook, the first
            // file gets r0 to r3 and the second gets r4.
            return new RowsExportService((Integer) param.get("total"), 2, 2, 1);
        }
    }

    /** Each file's name mapped to its sheets, each "name:cell,cell,..". */
    static Map<String, String> read(List<String> urls) throws Exception {
        TempFileCacheDownloadable cache = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
        Map<String, String> files = new TreeMap<>();
        for (String url : urls) {
            StringBuilder text = new StringBuilder();
            // The URL carries the cache's configKey and id for the lookup, and the file name is
            // read from its "name" parameter.
            try (Workbook wb = new XSSFWorkbook(cache.get(UrlUtil.getParam(url, "configKey"), UrlUtil.getParam(url, "id")).getInputStream())) {
                for (Sheet sheet : wb) {
                    text.append(sheet.getSheetName()).append(':');
                    for (Row row : sheet) {
                        // Only column 0 is read, since the service writes just one column, and a
                        // row without a cell 0 would fail here.
                        text.append(row.getCell(0).getStringCellValue()).append(',');
                    }
                }
            }
            files.put(UrlUtil.getParam(url, "name"), text.toString());
        }
        return files;
    }

    /** The export task runs as a job, splits the rows over workbooks and hands back their URLs. */
    @Test
    public void exportTaskWritesWorkbooks() throws Exception {
        RequestContext.create().setAccountId("excel-excel");
        Map<String, Object> params = new HashMap<>();
        params.put("total", 5);
        String taskId = AsynTaskHelper.sendAsynTask("excelexp", "excelexp", "epbs", params, RowsExportTask.class.getName());
        TaskInfo task = JobClient.queryTask(taskId);
        // Polls at most 200 times, 50 ms apart, so roughly 10 seconds, before asserting on
        // whatever status the task has reached.
        for (int i = 0; i < 200 && !task.isTaskEnd(); i++) {
            Thread.sleep(50);
            task = JobClient.queryTask(taskId);
        }
        assertEquals(TaskInfo.COMPLETED, task.getStatus());
        assertEquals(100, task.getProgress());
        // The finished task's data is JSON holding a "urls" array with one entry per workbook.
        List<String> urls = JSON.parseObject(task.getData()).getJSONArray("urls").toJavaList(String.class);
        Map<String, String> files = new TreeMap<>();
        files.put("excel-0.xlsx", "s0:no,r0,r1,r2,r3,");
        files.put("excel-1.xlsx", "s0:no,r4,");
        assertEquals(files, read(urls));
    }

    /** A stop still writes each workbook with the rows done so far. */
    @Test
    public void stoppedExportWritesWhatItHas() throws Exception {
        RequestContext.create().setAccountId("excel-excel");
        RowsExportService service = new RowsExportService(7, 2, 4, 1);
        int[] checks = {0};
        // The stop check answers false the first time and true from then on, so only the first
        // page (r0, r1) is written before the workbook is closed and returned.
        service.setIsTaskStop(() -> checks[0]++ > 0);
        assertEquals(Collections.singletonMap("excel-0.xlsx", "s0:no,r0,r1,"), read(service.exportExcel()));
    }

    /** Progress stays 0..100 past 21,474,836 rows, where count * 100 no longer fits an int. */
    @Test
    public void progressOfLargeExport() {
        RequestContext.create().setAccountId("excel-excel");
        // 22,000,000 rows at 100,000 a page is 220 pages; at 10 pages a sheet that is 22 sheets,
        // under the 200-sheet cap, so one file.
        RowsExportService service = new RowsExportService(22_000_000, 100_000, 10, 200);
        // Reusing one list as every page and skipping the cell writes keeps the run light while
        // the service still counts every row.
        service.samePage = Collections.nCopies(100_000, "x");
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        service.setTaskConsumer(progress::add);
        assertEquals(1, service.exportExcel().size());
        // The assert message prints every reported value, and the maximum must land between 99 and
        // 100.
        assertTrue(progress.toString(), Collections.min(progress) >= 0 && Collections.max(progress) >= 99 && Collections.max(progress) <= 100);
    }

    @Test
    public void rejectsOversizedSheetAndDuplicateNames() {
        RequestContext.create().setAccountId("excel-excel");
        try {
            // 1000 rows a page times 1001 pages a sheet is 1,001,000 rows a sheet, which is
            // expected to be rejected with a message containing "100W".
            new RowsExportService(10, 1000, 1001, 1).exportExcel();
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("100W"));
        }
        // 10 rows at 1 row a page, 1 page a sheet and 1 sheet a workbook needs ten workbooks, all
        // named "excel.xlsx", so the export must fail and name that file.
        RowsExportService sameNames = new RowsExportService(10, 1, 1, 1) {
            @Override
            public String getFileName(int workbookIndex, boolean isMultiFile) {
                return "excel.xlsx";
            }
        };
        try {
            sameNames.exportExcel();
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("excel.xlsx"));
        }
    }
}
