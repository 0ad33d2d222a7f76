/*
 * Collects settings for a scheduled job through chained setters and opens a modal progress form
 * for it. The setters write into one JobFormInfo with its JobInfo, or into plain fields. showForm
 * fills in the rest from the calling view and the current request, serializes the job info as JSON
 * onto the form parameter and opens the form. The static closeCallBack and the parsing helpers
 * read what the progress form returns, expecting a result map of code, message and data. All
 * setters must run before showForm, because the form parameter is a snapshot taken at that moment.
 */
package kd.epm.epbs.common.util.job;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Consumer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.ListShowParameter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.MapUtils;
import kd.epm.epbs.common.util.ObjectSerialUtil;

/**
 * description: 实时任务构造器
 */
public class RealTimeJobBuilder {
    /**
     * 参数上下文key
     */
    public static final String PARAM_CTX = "PARAM_CTX";

    /**
     * 异步进度页面的表单标识
     */
    private String formId = "sch_taskprogress";
    /**
     * 上下文，object类型
     */
    private Object context;
    /**
     * 传入异步进度页面的custom
     */
    private Map<String, Object> customParams = new HashMap<>(16);
    /**
     * 任务信息
     */
    private JobFormInfo clientJobInfo = new JobFormInfo(new JobInfo());

    /**
     * 是否显示关闭按钮，默认不显示
     */
    private boolean showClose = false;

    /**
     * 任务超时时间
     */
    private int timeOut = 3600;

    /**
     * 调度任务类型
     */
    private JobType jobType = JobType.REALTIME;

    /**
     * 任务进度结束后，在进度页面点击的事件处理函数
     */
    private String clickClassName = "kd.epm.epbs.common.util.job.CommonTaskClickPlugin";

    /**
     * 设置打开的动态表单
     */
    public RealTimeJobBuilder setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    /**
     * 设置任务标题
     *
     * @param jobTitle 在进度页面展示，在调度管理页面展示
     */
    public RealTimeJobBuilder setJobTitle(String jobTitle) {
        // The job name also serves as the progress form caption, unless a JobFormInfo caption is
        // set as well; that caption takes precedence in createShowFormParameter.
        clientJobInfo.getJobInfo().setName(jobTitle);
        return this;
    }

    /**
     * 设置是否显示关闭按钮，默认是false
     */
    public RealTimeJobBuilder setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    /**
     * 设置调度类型，默认是实时任务。
     */
    public RealTimeJobBuilder setJobType(JobType jobType) {
        // The type is stored separately and copied onto the JobInfo in initJobInfo, so it
        // overrides any type set through buildJobInfo.
        this.jobType = jobType;
        return this;
    }

    /**
     * 设置任务执行类
     */
    public RealTimeJobBuilder setTaskClassName(String taskClassName) {
        clientJobInfo.getJobInfo().setTaskClassname(taskClassName);
        return this;
    }

    /**
     * 设置传给任务的上下文
     */
    public RealTimeJobBuilder setContext(Object context) {
        // The context object is turned into a serialized string only in initJobInfo, so changes
        // made to it before showForm are still captured.
        this.context = context;
        return this;
    }

    /**
     * 给当前异步进度页面传递参数
     */
    public RealTimeJobBuilder addCustomParams(String key, Object value) {
        // Entries go both to the progress form's custom parameters and, through initJobInfo, into
        // the job's own parameters; a repeated key keeps the last value.
        customParams.put(key, value);
        return this;
    }

    /**
     * 是否支持后台执行
     */
    public RealTimeJobBuilder setCanBackground(boolean canBackground) {
        clientJobInfo.setCanBackground(canBackground);
        return this;
    }

    /**
     * 在进度页面设置是否有停止按钮。此设置不影响任务的执行
     */
    public RealTimeJobBuilder setCanStop(boolean canStop) {
        clientJobInfo.setCanStop(canStop);
        return this;
    }

    /**
     * 在调度管理页面展示，是否可以强制停止调度任务
     */
    public RealTimeJobBuilder setJobInfoCanStop(boolean canStop) {
        clientJobInfo.getJobInfo().setCanStop(canStop);
        return this;
    }

    /**
     * 将参数传递给调度任务。
     */
    public RealTimeJobBuilder addJobMap(String key, Object value) {
        if (clientJobInfo.getJobInfo().getParams() == null) {
            // A fresh JobInfo may have no parameter map yet, so one is created on first use; a
            // later put with the same key overwrites the earlier value.
            clientJobInfo.getJobInfo().setParams(new HashMap<>(16));
        }
        clientJobInfo.getJobInfo().getParams().put(key, value);
        return this;
    }

    /**
     * 构造jobInfo
     */
    public RealTimeJobBuilder buildJobInfo(Consumer<JobInfo> e) {
        // The consumer edits the live JobInfo. initJobInfo later overwrites its job type and
        // run-by fields, and sets the app id and id only when they are still null.
        e.accept(clientJobInfo.getJobInfo());
        return this;
    }

    /**
     * 构造jobFormInfo
     */
    public RealTimeJobBuilder buildJobFormInfo(Consumer<JobFormInfo> e) {
        e.accept(clientJobInfo);
        return this;
    }

    /**
     * 任务超时时间。设置过短，任务没有执行完就会异常结束。默认3600
     */
    public RealTimeJobBuilder setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    /**
     * 任务结束，点击进度条执行类。默认是CommonTaskClickPlugin
     */
    public RealTimeJobBuilder setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
        return this;
    }

    protected void initJobInfo(IFormView formView) {
        JobInfo jobInfo = this.clientJobInfo.getJobInfo();
        //未指定appNum，取formView的serviceAppId
        if (this.clientJobInfo.getJobInfo().getAppId() == null) {
            // An app id set beforehand is kept; otherwise the view's service app id is used.
            // Either way, the value is also sent to the progress form as appId.
            jobInfo.setAppId(formView.getFormShowParameter().getServiceAppId());
        }
        //添加appNum
        customParams.put("appId", jobInfo.getAppId());

        FormShowParameter formShowParameter = formView.getFormShowParameter();
        // For a list view, the entity is the bill form the list shows, not the list form itself.
        if (formShowParameter instanceof ListShowParameter) {
            //列表就用这个字段
            customParams.put("entityId", ((ListShowParameter) formShowParameter).getBillFormId());
        } else {
            customParams.put("entityId", formShowParameter.getFormId());
        }

        //设置调度任务类型
        jobInfo.setJobType(this.jobType);

        //任务id
        if (jobInfo.getId() == null) {
            // A random id is generated only once, so calling showForm twice on one builder submits
            // both jobs with the same id.
            jobInfo.setId(UUID.randomUUID().toString());
        }
        //context
        if (context != null) {
            //不能直接传对象，会进入离线登录
            customParams.put(PARAM_CTX, ObjectSerialUtil.toByteSerialized(context));
        }
        if (!customParams.isEmpty()) {
            // Custom parameters are copied before the login entries, so a custom loginClient or
            // loginClientIP key is overwritten by the request values.
            customParams.forEach((k, v) -> this.addJobMap(k, v));
        }

        //记录客户端id
        this.addJobMap("loginClient", RequestContext.get().getClient());

        //客户端IP
        this.addJobMap("loginClientIP", RequestContext.get().getLoginIP());

        jobInfo.setRunByLang(Lang.get());
        // The request's user id is a string; Long.parseLong throws NumberFormatException if it is
        // not a decimal number.
        jobInfo.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
        jobInfo.setRunByOrgId(RequestContext.get().getOrgId());
    }

    protected void initJobFormInfo(IFormView formView) {
        //任务超时时间
        clientJobInfo.setTimeout(timeOut);
        //实时任务异步进度的ParentPageId应该是父页面pageId，用于查看任务详情
        clientJobInfo.setParentPageId(formView.getPageId());
        // The parent page and the main page are both this view, while the root page comes from the
        // view's own show parameter.
        clientJobInfo.setRootPageId(formView.getFormShowParameter().getRootPageId());
        //点击进度后回调主view为父页面。用于显示任务结果
        clientJobInfo.setMainPageId(formView.getPageId());
        // The click class named here, CommonTaskClickPlugin by default, handles clicks on the
        // task's progress entry.
        clientJobInfo.setClickClassName(this.clickClassName);
    }

    /**
     * 打开异步进度页面。异步进度的主view是AbstractFormPlugin，FormView。
     *
     * @param closeCallBack 任务结束，进度条关闭后的回调函数
     */
    public void showForm(AbstractFormPlugin plugin, CloseCallBack closeCallBack) {
        this.showForm(plugin.getView(), closeCallBack);
    }

    /**
     * 显示异步进度条。
     *
     * @param view          属于AbstractFormPlugin插件的IFormView
     */
    public void showForm(IFormView view, CloseCallBack closeCallBack) {
        //任务信息初始化
        initJobInfo(view);

        //异步进度页面信息初始化
        initJobFormInfo(view);

        // The callback must be set before createShowFormParameter runs, because that method
        // serializes clientJobInfo and copies its callback. If the callback were set later,
        // neither the serialized info nor the form parameter would carry it.
        if (closeCallBack != null) {
            //注册任务进度页面关闭时回调
            clientJobInfo.setCloseCallBack(closeCallBack);
        }

        //创建打开异步进度表单参数
        FormShowParameter parameter = createShowFormParameter(view);

        //打开异步进度页面前：缓存回调识别码。两个页面不能跨回调实现状态传递
        if (closeCallBack != null) {
            // closeCallBack checks for this marker, keyed by the callback's action id; without it,
            // the returned data is ignored.
            view.getPageCache().put(closeCallBack.getActionId(), "1");
        }
        //打开异步进度页面
        view.showForm(parameter);
    }

    /**
     * 异步进度结束，关闭回调。
     */
    public static void closeCallBack(AbstractFormPlugin plugin, String actionId, Map<String, Object> returnData, Consumer<JobResult> consumer) {
        if (returnData == null) {
            // Closing without return data exits early and leaves the cache marker in place.
            return;
        }
        IFormView view = plugin.getView();
        //异步进度任务返回
        if ("1".equals(view.getPageCache().get(actionId))) {
            try {
                //任务结束。返回参数由{taskend: "true",taskinfo: "..."}
                Object o = returnData.get("taskend");
                // "taskend" may come as the string "true" or as Boolean.TRUE.
                boolean isTaskend = Objects.equals(String.valueOf(o), Boolean.TRUE.toString());
                //任务未结束，不弹出回调页面
                if (!isTaskend) {
                    // This exception is thrown only to reach the catch below, which shows the
                    // message as a tip instead of running the consumer.
                    throw new KDBizException(ResManager.loadKDString("任务执行中，请稍后查看。", "RealTimeJobBuilder_1", "epm-epbs-common"));
                }
                JobResult jobResult = getJobResult(returnData);
                //结果码200为成功，其他为失败
                if (!"200".equals(jobResult.getCode())) {
                    throw new KDBizException(jobResult.getMessage());
                }
                //任务成功，执行异步进度条回调
                consumer.accept(jobResult);
            } catch (Exception e) {
                //任务失败，显示错误
                view.showTipNotification(e.getMessage());
            } finally {
                //清理瞬时状态
                view.getPageCache().remove(actionId);
            }
        }
    }

    /**
     * 构建异步进度条表单参数。
     */
    protected FormShowParameter createShowFormParameter(IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        //是否显示关闭按钮
        showParameter.setShowClose(showClose);

        //任务名称显示
        if (StringUtils.isNotBlank(clientJobInfo.getJobInfo().getName())) {
            showParameter.setCaption(clientJobInfo.getJobInfo().getName());
        }

        // Example: a name of Import and a JobFormInfo caption of Importing data give the caption
        // Importing data, because this second check overrides the first.
        if (StringUtils.isNotBlank(clientJobInfo.getCaption())) {
            showParameter.setCaption(clientJobInfo.getCaption());
        }

        //任务参数复制到showParameter的customParams
        if (MapUtils.isNotEmpty(customParams)) {
            // Custom parameters go in first, so a custom ServiceAppId or sch_clientjobinfo key is
            // replaced by the values set next.
            showParameter.getCustomParams().putAll(customParams);
        }

        //外框的serviceAppId，取当前formView的serviceAppId
        showParameter.getCustomParams().put("ServiceAppId", view.getFormShowParameter().getServiceAppId());

        //异步进度基本信息
        String jobInfoStr = SerializationUtils.toJsonString(clientJobInfo);
        //clientJobInfo对象放在参数上
        showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);

        //异步进度条返回值
        showParameter.setCloseCallBack(clientJobInfo.getCloseCallBack());
        // The parameter holds a JSON snapshot of clientJobInfo, so changes made to the builder
        // after this point do not reach the opened form.
        return showParameter;
    }

    /**
     * 获取异步进度传入的context上下文。
     */
    public static <T> T getContext(Map<String, Object> map) {
        // This reverses the serialization done in initJobInfo. The value under PARAM_CTX must be a
        // String or the cast fails, and T is whatever type the caller assigns to, without a check.
        return ObjectSerialUtil.deSerializedBytes((String) map.get(PARAM_CTX));
    }

    /**
     * 获取任务结果参数，根据约定{result:''}其中result是object数据
     *
     * @param returnData 异步进度关闭时的返回数据
     */
    public static Object getResultData(Map<String, Object> returnData) {
        //任务结果放在taskinfo的data上，格式是{"result":""}
        Map<String, Object> taskInfo = JSONUtils.parse(((String) returnData.get("taskinfo")), Map.class);
        // The result sits two JSON levels deep: returnData.taskinfo is a JSON string whose data
        // field is another JSON string that holds result. If either parse yields null, the method
        // returns null.
        if (taskInfo != null) {
            Map<String, Object> data = JSONUtils.parse(((String) taskInfo.get("data")), Map.class);
            if (data != null) {
                return data.get("result");
            }
        }
        return null;
    }

    /**
     * 获取任务结果。根据约定result是{code,message,data}
     *
     * @param returnData 异步进度返回结果
     */
    public static JobResult getJobResult(Map<String, Object> returnData) {
        Object resultData = getResultData(returnData);
        // Anything other than a Map, including a null result, is rejected with a KDBizException,
        // which closeCallBack shows as a tip.
        if (resultData instanceof Map) {
            Map<String, Object> map = ((Map<String, Object>) resultData);
            // The result must be a Map whose message is a string; a numeric code is taken as its text.
            JobResult jobResult = new JobResult(Objects.toString(map.get("code"), null), (String) map.get("message"));
            jobResult.setData(map.get("data"));
            return jobResult;
        } else {
            throw new KDBizException("can not cast to JobResult");
        }
    }


    /**
     * 根据约定返回任务data中result字段的内容
     */
    public static Object getResultData(TaskInfo taskInfo) {
        // This overload uses the same result convention as the map version but is only one level
        // deep, since TaskInfo.getData is already the data string. A null task or empty data gives
        // null.
        if (taskInfo != null && StringUtils.isNotEmpty(taskInfo.getData())) {
            /**
             * 任务结果放在TaskInfo对象的data上，格式是{"result":""}
             */
            Map<String, Object> data = JSONUtils.parse(taskInfo.getData(), Map.class);
            //{"result":""}
            if (data != null) {
                return data.get("result");
            }
        }
        return null;
    }

    /**
     * 根据约定状态是COMPLETED才算完成。
     */
    public static boolean isCompleted(TaskInfo taskInfo) {
        // Only the exact status string COMPLETED counts; a null task is treated as not completed.
        return null != taskInfo ? "COMPLETED".equals(taskInfo.getStatus()) : false;
    }
}
