/*
 * Handles a click on a running task's progress entry by querying the task and taking one of three
 * paths. A finished task is cleared with a message. A click is refused when the page that started
 * the task is gone. Otherwise the modal progress form is reopened under that page. The reopened
 * form gets the same custom parameter keys that RealTimeJobBuilder puts on the first form, plus
 * the task id and the same close callback, so the original result handling still runs.
 */
package kd.epm.epbs.common.util.job;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.schedule.form.event.ItemClickEventArgs;

import org.apache.commons.lang3.StringUtils;

/**
 * description: 实时任务进度条
 */
public class CommonTaskClickPlugin extends AbstractTaskClick {

    @Override
    public void click(ClickEventArgs e) {
        super.click(e);
        TaskInfo taskInfo = queryTask();
        // A null parent view means the starting page has been closed; this is checked only after
        // the finished-task case.
        IFormView parentView = this.getParentView();

        //任务已经结束
        if (taskInfo.isTaskEnd()) {
            //清理任务id
            e.setClearTask(true);
            getMainView().showMessage(ResManager.loadKDString("任务已结束。请在此处打开结果查看界面。", "CommonTaskClickPlugin_1", "epm-epbs-common"));
            return;
        }
        //任务没有结束，启动任务的页面已关闭时不能打开进度页面
        if (parentView == null) {
            getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面。", "CommonTaskClickPlugin_2", "epm-epbs-common"));
            return;
        }
        showProgressForm(parentView);
    }

    @Override
    public void itemClick(ItemClickEventArgs e) {
        super.itemClick(e);
    }

    /**
     * 打开进度页面
     */
    private void showProgressForm(IFormView view) {
        //进度页面已经打开了
        if (isExistProgressForm()) {
            // Returning here keeps a second modal progress form from stacking on one that is
            // already open.
            return;
        }
        //新建窗口参数
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("sch_taskprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (StringUtils.isNotBlank(getJobFormInfo().getCaption())) {
            showParameter.setCaption(getJobFormInfo().getCaption());
        }
        showParameter.getCustomParams().put("ServiceAppId", this.getJobFormInfo().getJobInfo().getAppId());
        String jobInfoStr = SerializationUtils.toJsonString(getJobFormInfo());
        showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
        showParameter.getCustomParams().put("sch_taskid", getTaskId());
        // Reusing the stored close callback sends the reopened form's result to the handler
        // registered when the task started, such as RealTimeJobBuilder.closeCallBack.
        showParameter.setCloseCallBack(getJobFormInfo().getCloseCallBack());

        //打开
        view.showForm(showParameter);

        //view状态跟着改变，发送功能。
        getMainView().sendFormAction(view);
        //记录进度页面id
        setProgressPageId(showParameter.getPageId());

    }

}
