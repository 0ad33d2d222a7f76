/*
 * Splits a paged data set into xlsx files and fills them through a thread pool. exportExcel asks
 * the subclass for counts, works out how many sheets and workbooks are needed, and queues one task
 * per sheet. Each task fetches its own range of pages through getPageData and writes rows with
 * setRowData. Along the way it updates a shared counter that drives the progress callback, and it
 * polls the stop supplier between pages. Sheets of one workbook share a countdown, and the task
 * that finishes last saves that workbook to the temp file cache and adds its URL to the returned
 * list.
 */
package kd.epm.epbs.common.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.util.CollectionUtils;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * @param <T>每一行数据类型
 */
public abstract class AbstractExcelExportService<T> {

    /**
     * 每次读取采用硬盘上的临时文件的行数
     */
    public static final int ROW_ACCESS_WINDOW_SIZE = 500;

    public static final Log log = LogFactory.getLog(AbstractExcelExportService.class);
    /**
     * 默认每个workbook 包含的sheet个数
     */
    public static final int DEFAULT_MAX_SHEET_SIZE = 200;
    /**
     * 每个导出excel文件中每一页的大小 不能大于xlsx支持的最大值，目前为100W
     */
    public static final int MAX_SHEET_ROW_SIZE = 1000000;

    /**
     * Filled in order by exportExcel before any sheet task starts, with one entry per output file.
     */
    List<WorkbookInfo> workbookInfoList = new ArrayList<>(16);

    /**
     * 下载文件列表
     */
    List<String> downFileUrlList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 查询到所有数据量
     */
    private int allDataCount = 0;

    /**
     * 数据总页数
     */
    private int maxPages = 0;

    /**
     * 已完成的数据量
     */
    private AtomicInteger completeDataCount = new AtomicInteger(0);

    /**
     * 前端进度条消息 用以实时展示
     */
    private Consumer<Integer> taskConsumer;

    /**
     * Polled once per page; when it returns true, sheet tasks stop fetching further pages.
     */
    private Supplier<Boolean> isTaskStop;

    public void initService() {
        // 初始化service，如初始化数据等，按需实现
    }

    public void configWorkbook(SXSSFWorkbook workbook) {
        //配置workbook时需要使用的逻辑，如设置分页符等
    }

    public void configSheet(SXSSFSheet sheet) {
        //配置sheet时需要使用的逻辑，如画斜线等
    }

    public abstract Map<String, XSSFCellStyle> getAllCellStyle(SXSSFWorkbook workbook);

    /**
     * 设置xlsx 表头
     *
     * @param sheet 可写入数据的page页
     */
    public abstract int setHeader(SXSSFSheet sheet, Map<String, XSSFCellStyle> allCellStyle);

    /**
     * 渲染表格中的每行数据
     *
     * @param sheet    可写入数据的page页
     * @param rowIndex page页中数据的index，每写入一行自定义+1
     * @param data     当前页的数据
     */
    public abstract void setRowData(SXSSFSheet sheet, int rowIndex, T data,
                                    Map<String, XSSFCellStyle> allCellStyle);

    /**
     * 获取第pageIndex页要导出的数据
     *
     * @param pageIndex 页码
     */
    public abstract List<T> getPageData(int pageIndex);

    /**
     * 每个sheet最多设置多少页数据
     *
     * @return 每个sheet最多设置多少页数据
     */
    public abstract int getPerSheetMaxDataPages();

    /**
     * 要导出的数据一页有多少条
     *
     * @return 每页导出数据的条数
     */
    public abstract int getPageSize();

    /**
     * 需要导出的数据总条数
     *
     * @return 需要导出的数据总条数
     */
    public abstract int getTotalCount();

    /**
     * 使用的线程池服务
     *
     * @return 线程池服务
     */
    public abstract ThreadPoolService getExportThreadPoolService();

    /**
     * 每个excel含有的最大sheet页个数
     */
    public int getMaxSheetSize() {
        // Subclasses can override this to change how many sheets go into one file.
        return AbstractExcelExportService.DEFAULT_MAX_SHEET_SIZE;
    }

    /**
     * 每个wookbook的名字
     */
    public abstract String getFileName(int workbookIndex, boolean isMultiFile);

    /**
     * 获取每个sheet页的名字
     */
    public abstract String getSheetName(int sheetIndex);

    /**
     * 执行导出数据操作
     */
    public List<String> exportExcel() {
        // Hooks run in this order: initService, then the size checks, then configWorkbook and
        // getAllCellStyle for each workbook before its sheets are created.
        initService();
        // Rows one sheet can hold, e.g. a page size of 1000 with 500 pages per sheet gives
        // 500,000.
        int maxSheetRowCount = getPageSize() * getPerSheetMaxDataPages();
        //不能超过100W,超过则提示警告。这里需要注意，每个sheet的最大行数为100W，每个excel文件的最大sheet数量默认200。
        if (maxSheetRowCount > MAX_SHEET_ROW_SIZE) {
            throw new KDBizException(ResManager.loadKDString("每个sheet最大支持100W行，请调整参数。", "AbstractExcelExportService_1",
                    "epm-epbs-common", new Object[0]));
        }

        // Example: 1,200,000 rows at 500,000 per sheet need 3 sheets, which fit in one file at 200
        // sheets per file. Zero rows give no workbooks and no tasks, so an empty list comes back.
        this.allDataCount = getTotalCount();
        int allSheetCount = getTotalPages(allDataCount, maxSheetRowCount);
        int maxSheetSize = getMaxSheetSize();
        int allWorkbookCount = getTotalPages(allSheetCount, maxSheetSize);
        maxPages = getTotalPages(allDataCount, getPageSize());
        Set<String> fileNames = new HashSet<>(16);
        boolean isMultiFile = allWorkbookCount > 1;
        for (int i = 0; i < allWorkbookCount; i++) {
            // getFileName is called again below for the same index, so it must return the same
            // name each time or this duplicate check is bypassed.
            String fileName = getFileName(i, isMultiFile);
            if (fileNames.contains(fileName)) {
                throw new KDBizException(
                        ResManager.loadKDString("workbook的文件名重复，请调整getFileName()的实现方式，fileName=\"%s\"。",
                                "AbstractExcelExportService_2", "epm-epbs-common", fileName));
            }
            fileNames.add(fileName);
            AtomicInteger sheetCount = null;
            // Only the last workbook may hold fewer sheets: 450 sheets at 200 each give two full
            // files and a last one of 450 % 200 = 50. A remainder of 0 means the last file is also
            // full.
            if (i == allWorkbookCount - 1) {
                //最后一个workbook 可能存在不足200个sheet的情况
                sheetCount = new AtomicInteger((allSheetCount % getMaxSheetSize()) == 0 ? maxSheetSize
                        : (allSheetCount % getMaxSheetSize()));
            } else {
                sheetCount = new AtomicInteger(maxSheetSize);
            }
            // Each workbook keeps at most 500 rows per sheet in memory and flushes older rows to
            // temporary files.
            workbookInfoList.add(new WorkbookInfo(getFileName(i, isMultiFile), new SXSSFWorkbook(ROW_ACCESS_WINDOW_SIZE),
                    sheetCount));
        }
        List<Runnable>
                tasks =
                new ArrayList<>(16);
        // Sheets are created here on the calling thread before any task runs; only filling them
        // happens in the tasks.
        for (int i = 0; i < workbookInfoList.size(); i++) {
            WorkbookInfo workbookInfo = workbookInfoList.get(i);
            Set<String> sheetNames = new HashSet<>(16);
            configWorkbook(workbookInfo.getWorkbook());
            Map<String, XSSFCellStyle> allCellStyle = getAllCellStyle(workbookInfo.getWorkbook());
            int sheetCount = workbookInfo.getSheetCount().get();
            boolean isLastWorkbook = i == workbookInfoList.size() - 1;
            for (int j = 0; j < sheetCount; j++) {
                // Names come from the index within the workbook, so duplicates are checked only
                // inside one workbook.
                String sheetName = getSheetName(j);
                if (sheetNames.contains(sheetName)) {
                    throw new KDBizException(
                            ResManager.loadKDString("sheet名重复，getSheetName()的实现方式，sheetName=\"%s\"。",
                                    "AbstractExcelExportService_3", "epm-epbs-common", sheetName));
                }
                sheetNames.add(sheetName);
                SXSSFSheet sheet = workbookInfo.getWorkbook().createSheet(sheetName);
                // Global sheet number across all files, which selects the page range the task
                // reads.
                int sheetIndex = i * maxSheetSize + j;
                Integer lastSheetDataCount = null;
                // Only the very last sheet gets a row limit: with 1,200,000 rows and 500,000 per
                // sheet, sheet index 2 gets 1,200,000 − 2 × 500,000 = 200,000.
                if (isLastWorkbook && j == sheetCount - 1) {
                    //最后一个sheet
                    lastSheetDataCount = allDataCount - sheetIndex * maxSheetRowCount;
                }
                Integer finalLastSheetDataCount = lastSheetDataCount;
                tasks.add(
                        () -> createSheet(workbookInfo, allCellStyle, sheetIndex, sheet, finalLastSheetDataCount));
            }
        }
        // Sheets of the same workbook are separate tasks, so URLs are added to the synchronized
        // list as each workbook finishes.
        getExportThreadPoolService().batchExecute4Await(tasks);
        return downFileUrlList;
    }

    /**
     * Ceiling division, e.g. 1001 rows at 500 per page give 3 pages. A non-positive page size
     * yields 0 instead of dividing by zero.
     */
    protected int getTotalPages(int totalCount, int pageSize) {
        if (pageSize <= 0) {
            return 0;
        }
        return totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
    }

    private void createSheet(WorkbookInfo workbookInfo, Map<String, XSSFCellStyle> allCellStyle, int sheetIndex,
                             SXSSFSheet sheet, Integer lastSheetDataCount) {
        try {
        configSheet(sheet);
        // setHeader returns the first free row index, where data rows begin.
        int rowIndex = setHeader(sheet, allCellStyle);
        int multiplesOfPageSizeForMaxRow = getPerSheetMaxDataPages();
        // Pages are 1-based: with 500 pages per sheet, sheet index 2 reads pages 1001 to 1500,
        // capped at the total page count.
        int startPage = multiplesOfPageSizeForMaxRow * sheetIndex + 1;
        int endPage = Math.min(multiplesOfPageSizeForMaxRow * (sheetIndex + 1), maxPages);
        pageLoop:
        for (int i = startPage; i <= endPage; i++) {
            //循环页写入数据 先查询当前页的大小 再创建对应数量的行
            if (getIsTaskStop() != null && getIsTaskStop().get()) {
                // A stop request leaves the sheet with the rows written so far; the finally block
                // still counts it down.
                break;
            }
            // Runs on the export thread pool, so getPageData and setRowData may be called from
            // pool threads for different pages.
            List<T> datas = getPageData(i);
            if (CollectionUtils.isNotEmpty(datas)) {
                for (T data : datas) {
                    setRowData(sheet, rowIndex, data, allCellStyle);
                    rowIndex = rowIndex + 1;
                    completeDataCount.incrementAndGet();
                    // 最后一个sheet写满剩余数据后结束
                    if (lastSheetDataCount != null && --lastSheetDataCount == 0) {
                        // Ends the last sheet once its remaining rows are written, even if the
                        // page returned more rows, and skips the progress update for that page.
                        break pageLoop;
                    }
                }
            }
            if (getTaskConsumer() != null) {
                // Long arithmetic keeps done × 100 from overflowing an int. allDataCount is
                // positive here, because sheet tasks exist only when there is data.
                getTaskConsumer().accept((int) (completeDataCount.get() * 100L / allDataCount));
            }
        }
        } finally {
        // Runs in finally so the countdown reaches zero even if a page fails; only the thread that
        // brings it to zero writes the file.
        if (workbookInfo.getSheetCount().decrementAndGet() == 0) {
            //所有的sheet页都创建好了 生成url并释放资源
            downFileUrlList.add(
                    this.createFileDownloadUrl(workbookInfo.getFileName(), workbookInfo.getWorkbook()));
            // Drops the reference so the written workbook can be reclaimed.
            workbookInfo.setWorkbook(null);
        }
        }
    }

    /**
     * 获取或者创建一行
     *
     * @param sheet    可写入数据的page页
     * @param rowIndex page页中数据的index，每写入一行自定义+1
     * @return 行
     */
    public SXSSFRow getOrCreateRow(SXSSFSheet sheet, int rowIndex) {
        // With a 500-row access window, rows already flushed to disk are no longer returned here,
        // so only recent rows can be fetched again.
        SXSSFRow row = sheet.getRow(rowIndex);
        if (row == null) {
            row = sheet.createRow(rowIndex);
        }
        return row;
    }

    /**
     * 获取单元格
     *
     * @param row           SXSSFRow
     * @param colIndex      列序号
     * @param dataCellStyle 单元格样式
     * @return SXSSFCell
     */
    public SXSSFCell getCell(SXSSFRow row, int colIndex, XSSFCellStyle dataCellStyle) {
        SXSSFCell
                cell =
                row.getCell(colIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        if (dataCellStyle != null) {
            cell.setCellStyle(dataCellStyle);
        }
        return cell;
    }

    /**
     * 生成下载地址
     *
     * @param fileName 下载的文件名
     * @param workbook 带下载的excel数据
     */
    public String createFileDownloadUrl(String fileName, SXSSFWorkbook workbook) {
        // A null workbook, or one without sheets, yields an empty string, which the caller still
        // adds to the URL list.
        if (workbook != null && workbook.iterator().hasNext()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                workbook.write(out);
                // 存入临时文件管理器
                TempFileCache
                        cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                // The whole workbook is buffered in memory before it is handed to the platform's
                // temp file cache.
                return cache.saveAsUrl(fileName, out.toByteArray(), 5000);
            } catch (IOException e) {
                // On a write failure the error is logged, and after cleanup the method returns an
                // empty string.
                log.error("生成excel临时文件地址失败", e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (workbook != null) {
                        try {
                            // dispose removes the SXSSF temporary files that back flushed rows
                            // before the workbook is closed.
                            workbook.dispose();
                            workbook.close();
                        } catch (IOException exception) {
                            log.error("导出Excel文件关闭输出流失败", exception);
                        }
                    }
                } catch (IOException exp) {
                    log.error("导出Excel文件关闭输出流失败", exp);
                }
            }
        }
        return "";
    }

    public Consumer<Integer> getTaskConsumer() {
        return taskConsumer;
    }

    public void setTaskConsumer(Consumer<Integer> taskConsumer) {
        this.taskConsumer = taskConsumer;
    }

    public Supplier<Boolean> getIsTaskStop() {
        return isTaskStop;
    }

    public void setIsTaskStop(Supplier<Boolean> isTaskStop) {
        this.isTaskStop = isTaskStop;
    }

    /**
     * Per-file state shared by that file's sheet tasks: its name, the workbook until it is
     * written, and the number of sheets still being filled.
     */
    class WorkbookInfo {
        private String fileName;

        private SXSSFWorkbook workbook;

        /**
         * Starts at the file's sheet count and is decremented once by each finished sheet task.
         */
        private AtomicInteger sheetCount;

        public WorkbookInfo(String fileName, SXSSFWorkbook workbook, AtomicInteger sheetCount) {
            this.fileName = fileName;
            this.workbook = workbook;
            this.sheetCount = sheetCount;
        }

        public String getFileName() {
            return fileName;
        }

        public SXSSFWorkbook getWorkbook() {
            return workbook;
        }

        public void setWorkbook(SXSSFWorkbook workbook) {
            this.workbook = workbook;
        }

        public AtomicInteger getSheetCount() {
            return sheetCount;
        }
    }

}
