/*
 * Runs an Excel export as a scheduled task. A subclass supplies the export service, and execute
 * wires the service's progress and stop hooks to this task before running it. It then reports the
 * download URLs as custom data.
 */
package kd.epm.epbs.common.excel;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.epm.epbs.common.util.MapInitHelper;

public abstract class AbstractAsynExcelExportTask extends AbstractTask {

    private AbstractExcelExportService exportService;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> param) {
        // Both hooks below must be set before exportExcel, because the sheet tasks read them while
        // they run.
        exportService = this.initExportService(param);

        //设置进度条
        exportService.setTaskConsumer(percent -> {

            // Called from the sheet tasks after each page; a stop request changes only the message
            // shown.
            if (isStop()) {
                //检查任务是否已被中断
                feedbackProgress((int) percent, ResManager.loadKDString("正在停止任务。", "AbstractExcelExportTask_2",
                    "epm-epbs-common"), null);
            } else {
                feedbackProgress((int) percent, ResManager.loadKDString("正在导出数据。", "AbstractExcelExportTask_1",
                    "epm-epbs-common"), null);
            }
        });

        // 导出任务
        feedbackProgress(0, ResManager.loadKDString("正在导出数据。", "AbstractExcelExportTask_1",
                "epm-epbs-common"), null);

        //任务中断标记
        exportService.setIsTaskStop(this::isStop);

        List<String> urls = exportService.exportExcel();

        // A stopped export skips the 100% report but still sends whatever URLs were produced.
        if (!this.isStop()) {

            feedbackProgress(100, ResManager.loadKDString("导出完成。", "AsynExcelExportTask_1",
                "epm-epbs-common"), null);
        }

        feedbackCustomdata(this.getCustomResult(exportService, urls));
    }

    /**
     * 自定义 customdata
     */
    public Map<String, Object> getCustomResult(AbstractExcelExportService exportService, List<String> downFileUrls) {
        // Subclasses can override this to add entries; the default holds only the URL list.
        return MapInitHelper.ofMap("urls", downFileUrls);
    }

    public abstract AbstractExcelExportService initExportService(Map<String, Object> param);
}
