/*
 * Runs a real-time job end to end through RealTimeJobBuilder and checks what the launching page
 * gets back. runJob configures the builder and opens the progress form, then reads the serialized
 * JobFormInfo from it. It then dispatches the job, polls the task and calls closeCallBack as the
 * progress page would, passing each JobResult to a list. The success run adds a result, while the
 * failing run only shows a tip; the progress bar's click plugin is then driven against the first
 * job. A second test checks that waiting ends once a task throws and that the progress it reported
 * is kept.
 */
package kd.epm.epbs.common.util.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.executor.JobClient;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public class RealTimeJobBuilderTest {

    /** Answers {code, message, data} under "result", with a numeric code as JSON gives it. */
    public static class EchoTask extends AbstractTask {
        @Override
        public void execute(RequestContext rc, Map<String, Object> params) {
            Map<String, Object> res = new HashMap<>();
            // Any "fail" parameter switches the code to 500; the message is the same in both runs,
            // yet the test expects it as a tip only in the failing one.
            res.put("code", params.containsKey("fail") ? 500 : 200);
            res.put("message", "bad input");
            // Joins context, the k parameter and the user id, e.g. "ctx/v/47001" in the first
            // test.
            res.put("data", RealTimeJobBuilder.getContext(params) + "/" + params.get("k") + "/" + rc.getUserId());
            feedbackCustomdata(Collections.singletonMap("result", res));
        }
    }

    public static class FailingTask extends AbstractTask {
        @Override
        public void execute(RequestContext rc, Map<String, Object> params) {
            // Reports 40 before throwing, so the failure test can check that the last snapshot
            // keeps that progress.
            JobUtil.updateJobProcess(getTaskId(), 40, "half", null);
            throw new IllegalStateException("boom");
        }
    }

    public static class Plugin extends AbstractFormPlugin {
    }

    /**
     * fail adds the parameter that makes EchoTask answer 500; results collects whatever
     * closeCallBack hands on.
     */
    private static JobFormInfo runJob(FormView view, Plugin plugin, String actionId, boolean fail, List<JobResult> results) {
        RealTimeJobBuilder builder = new RealTimeJobBuilder().setJobTitle("job").setTaskClassName(EchoTask.class.getName())
                .setContext("ctx").addCustomParams("k", "v");
        if (fail) {
            builder.addCustomParams("fail", true);
        }
        builder.showForm(view, new CloseCallBack(plugin, actionId));
        // showForm must have opened the progress form last, and its custom parameter holds the
        // JobFormInfo as JSON.
        FormShowParameter progress = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("sch_taskprogress", progress.getFormId());
        JobFormInfo info = SerializationUtils.fromJsonString((String) progress.getCustomParams().get("sch_clientjobinfo"), JobFormInfo.class);
        // what the progress page does: run the job, then close with the task's state
        String taskId = JobClient.dispatch(info.getJobInfo());
        List<TaskInfo> seen = new ArrayList<>();
        // Each polled TaskInfo is appended to seen; the last one is the final state handed to
        // closeCallBack.
        AsynTaskHelper.waitAsynTaskCallBack(taskId, seen::add, 10_000, 10);
        TaskInfo last = seen.get(seen.size() - 1);
        assertTrue(RealTimeJobBuilder.isCompleted(last));
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("taskend", Boolean.TRUE);
        returnData.put("taskinfo", SerializationUtils.toJsonString(last));
        RealTimeJobBuilder.closeCallBack(plugin, actionId, returnData, results::add);
        // Copies the dispatched id onto the job info so the click plugin can be given the task id.
        info.getJobInfo().setId(taskId);
        return info;
    }

    @Test
    public void realTimeJobRunsAndReportsToTheLaunchingPage() {
        RequestContext rc = RequestContext.create();
        rc.setUserId("47001");
        FormShowParameter p = new FormShowParameter();
        p.setFormId("epbs_j47");
        p.setServiceAppId("epbs");
        FormView view = new FormView(p);
        Plugin plugin = new Plugin();
        plugin.setView(view);
        List<JobResult> results = new ArrayList<>();

        JobFormInfo info = runJob(view, plugin, "j47ok", false, results);
        assertEquals(view.getPageId(), info.getParentPageId());
        assertEquals(view.getPageId(), info.getMainPageId());
        assertEquals(1, results.size());
        // The numeric 200 arrives as the text "200".
        assertEquals("200", results.get(0).getCode());
        assertEquals("ctx/v/47001", results.get(0).getData());
        assertTrue(view.getTipNotifications().isEmpty());

        runJob(view, plugin, "j47fail", true, results);
        // The failing run adds no result; its message becomes the single tip on the view.
        assertEquals(1, results.size());
        assertEquals(Collections.singletonList("bad input"), view.getTipNotifications());

        // the progress bar's click handler, on the main view the job form info names
        CommonTaskClickPlugin click = new CommonTaskClickPlugin();
        // info comes from the first, successful run, because the failing run's return value is
        // dropped.
        click.setMainView(view.getView(info.getMainPageId()));
        click.setJobFormInfo(info);
        click.setTaskId(info.getJobInfo().getId());
        ClickEventArgs e = new ClickEventArgs();
        click.click(e);
        // The click marks the task to be cleared and puts one message on the view.
        assertTrue(e.isClearTask());
        assertEquals(1, view.getMessages().size());
    }

    @Test
    public void waitStopsWhenTheTaskFails() {
        RequestContext.create().setUserId("47002");
        // Starts FailingTask directly, without the builder or a progress form.
        String taskId = AsynTaskHelper.sendAsynTask("j47fail", "fail", "epbs", null, FailingTask.class.getName());
        List<TaskInfo> seen = new ArrayList<>();
        long start = System.currentTimeMillis();
        AsynTaskHelper.waitAsynTaskCallBack(taskId, seen::add, 20_000, 10);
        // The elapsed time must stay under 10_000 ms although 20_000 was passed, so a failed task
        // ends the wait.
        assertTrue(System.currentTimeMillis() - start < 10_000);
        TaskInfo last = seen.get(seen.size() - 1);
        assertEquals(TaskInfo.FAILED, last.getStatus());
        assertEquals(40, last.getProgress());
        // A failed task counts neither as completed nor as a stopped job.
        assertFalse(RealTimeJobBuilder.isCompleted(last));
        assertFalse(JobUtil.isJobStop(taskId));
    }
}
