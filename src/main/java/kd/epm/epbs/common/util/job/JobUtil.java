/*
 * Thin wrappers for code running inside a task. updateJobProcess sends a progress message for a
 * task id, percentage, description and custom data through the scheduler's message sender.
 * isJobStop asks whether that task has been stopped.
 */
package kd.epm.epbs.common.util.job;

import java.util.Map;

import kd.bos.schedule.executor.TaskHelper;
import kd.bos.schedule.message.MessageCreator;
import kd.bos.schedule.server.ScheduleService;

/**
 * description: job工具类
 */
public class JobUtil {

    public static void updateJobProcess(String taskId, int progress, String desc, Map<String, Object> customData) {
        ScheduleService.getInstance().getObjectFactory().getMessageSender().send(MessageCreator.createProgressMessage(taskId, progress, desc, customData));
    }

    public static boolean isJobStop(String taskId){
        return TaskHelper.isStop(taskId);
    }
}
