/*
 * Wraps the reply map of a data copy call and reads typed fields from it by fixed keys, such as
 * success, execution_number and the count entries. Each accessor checks for a null map and returns
 * false, an empty string or zero in that case. ofFail builds a local failure with only success and
 * msg set, so its other accessors read absent keys.
 */
package kd.epm.epbs.common.thirdapp.isc.bean;

import java.util.HashMap;
import java.util.Map;

import kd.epm.epbs.common.util.D;

/**
 * 数据集成结果
 */
public class IscResult {

    /**
     * The reply map is held by reference, so later changes to it show through the accessors.
     */
    private Map<String, Object> re;

    public IscResult(Map<String, Object> re) {
        this.re = re;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return re != null ? D.x(re.get("success")) : false;
    }

    /**
     * 执行记录编码
     *
     * @return
     */
    public String getExecutionNumber() {
        return re != null ? D.s(re.get("execution_number")) : "";
    }

    /**
     * 执行记录ID
     *
     * @return
     */
    public Long getExecutionId() {
        return re != null ? D.l(re.get("execution_id")) : 0L;
    }

    /**
     * 触发器编码
     *
     * @return
     */
    public String getTriggerNumber() {
        return re != null ? D.s(re.get("trigger_number")) : "";
    }

    /**
     * 触发器ID
     *
     * @return
     */
    public Long getTriggerId() {
        return re != null ? D.l(re.get("trigger_id")) : 0L;
    }

    /**
     * msg
     *
     * @return
     */
    public String getMessage() {
        return re != null ? D.s(re.get("msg")) : "";
    }

    /**
     * 总数
     *
     * @return
     */
    public Integer getTotalCount() {
        return re != null ? D.i(re.get("total_count")) : 0;
    }

    /**
     * 成功数量
     *
     * @return
     */
    public Integer getSuccessCount() {
        return re != null ? D.i(re.get("success_count")) : 0;
    }

    /**
     * 失败数量
     *
     * @return
     */
    public Integer getFailCount() {
        return re != null ? D.i(re.get("fail_count")) : 0;
    }

    /**
     * 忽略数量
     *
     * @return
     */
    public Integer getIgnoreCount() {
        return re != null ? D.i(re.get("ignored_count")) : 0;
    }

    /**
     * Lets callers report a failure in the same shape as a remote reply without calling the
     * service.
     */
    public static IscResult ofFail(String msg) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("success", false);
        map.put("msg", msg);
        return new IscResult(map);
    }
}
