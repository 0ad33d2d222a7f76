/*
 * Submits a business-type job to the scheduler and can then poll a task until it finishes, handing
 * every status snapshot to a caller's consumer. sendAsynTask builds a JobInfo that always allows
 * concurrent runs and returns whatever JobClient.dispatch returns. waitAsynTaskCallBack queries a
 * task id on a fixed interval. Both methods rethrow any failure as a RuntimeException with a
 * localized message.
 */
package kd.epm.epbs.common.util.job;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;

/**
 * description: 调度任务
 */
public class AsynTaskHelper {

    public static String sendAsynTask(String number, String name, String appNum, Map<String, Object> jobParams, String className) {
        // A timeout of 0 skips setTimeout below, so the JobInfo keeps whatever timeout it has by
        // default.
        return sendAsynTask(number, name, appNum, jobParams, className, 0);
    }

    public static String sendAsynTask(String number, String name, String appNum, Map<String, Object> jobParams, String className, int timeout) {
        if (jobParams == null) {
            // A null parameter map is replaced with an empty immutable map, so setParams never
            // receives null.
            jobParams = Collections.emptyMap();
        }
        JobInfo jobInfo = new JobInfo();
        jobInfo.setNumber(number);
        jobInfo.setName(name);
        jobInfo.setJobType(JobType.BIZ);
        jobInfo.setParams(jobParams);
        jobInfo.setAppId(appNum);
        jobInfo.setTaskClassname(className);
        jobInfo.setRunConcurrently(true);
        if (timeout > 0) {
            jobInfo.setTimeout(timeout);
        }
        try {
            return JobClient.dispatch(jobInfo);
        } catch (Exception e) {
            throw new RuntimeException(ResManager.loadKDString("发送异步任务失败", "AsynTaskHelper_1", "epm-epbs-common"), e);
        }

    }

    public static void waitAsynTaskCallBack(String taskId, Consumer<TaskInfo> consumer) {
        // The defaults are one hour overall (3,600,000 ms, compared against wall-clock
        // milliseconds) and one poll per second.
        waitAsynTaskCallBack(taskId, consumer, 3600_000, 1_000);
    }

    public static void waitAsynTaskCallBack(String taskId, Consumer<TaskInfo> consumer, int timeout, long sleeptime) {
        long startTime = System.currentTimeMillis();
        int progress = -1;
        TaskInfo taskInfo = null;
        // The loop ends at progress 100, when the task has ended (a failed task stops short of 100)
        // or when the time runs out. The last TaskInfo given to the consumer tells the outcome.
        while (progress < 100 && (taskInfo == null || !taskInfo.isTaskEnd()) && System.currentTimeMillis() - startTime < timeout) {
            try {
                taskInfo = JobClient.queryTask(taskId);
                // A task that reports 99 is passed to the consumer as 100, which also ends the
                // loop after this round.
                if (taskInfo.getProgress() == 99) {
                    taskInfo.setProgress(100);
                }
                consumer.accept(taskInfo);
                progress = taskInfo.getProgress();
                // The sleep follows every query, including the last one, so the method returns up
                // to sleeptime after the task has finished.
                Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(ResManager.loadKDString("等待任务过程中线程被中断。", "AsynTaskHelper_2", "epm-epbs-common"), e);
            } catch (Exception e) {
                throw new RuntimeException(ResManager.loadKDString("查询任务状态失败。", "AsynTaskHelper_3", "epm-epbs-common"), e);
            }
        }
    }
}
