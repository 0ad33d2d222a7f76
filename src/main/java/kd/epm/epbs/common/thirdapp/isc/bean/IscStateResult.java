/*
 * Wraps an execution-state reply map with null-guarded accessors that read the same count keys as
 * IscResult, plus state and remark.
 */
package kd.epm.epbs.common.thirdapp.isc.bean;

import java.util.Map;

import kd.epm.epbs.common.util.D;

public class IscStateResult {

    private Map<String, Object> re;

    public IscStateResult(Map<String, Object> res) {
        re = res;
    }

    public String getExecutionNumber() {
        return re != null ? D.s(re.get("execution_number")) : "";
    }

    public String getState() {
        return re != null ? D.s(re.get("state")) : "";
    }

    public String remark() {
        return re != null ? D.s(re.get("remark")) : "";
    }

    public Integer getTotalCount() {
        return re != null ? D.i(re.get("total_count")) : 0;
    }

    public Integer getSuccessCount() {
        return re != null ? D.i(re.get("success_count")) : 0;
    }

    public Integer getFailCount() {
        return re != null ? D.i(re.get("fail_count")) : 0;
    }

    public Integer getIgnoreCount() {
        return re != null ? D.i(re.get("ignored_count")) : 0;
    }

    public boolean isSuccess() {
        // All four checks must pass: state S, total equal to the success count, zero failures and
        // at least one success. For example, total 5, success 5, fail 0 passes, while total 0,
        // success 0 fails because the success count is not above zero.
        return "S".equals(getState()) && getTotalCount().equals(getSuccessCount()) && getFailCount() == 0L && getSuccessCount() > 0L;
    }

    public static IscStateResult of(Map<String, Object> re) {
        return new IscStateResult(re);
    }
}
