/*
 * Holds a SQL condition and its optional bind values; toString yields only the condition, while
 * printString adds a CRLF and then the values as JSON, or [] when there are none.
 */
package kd.epm.epbs.common.database;

import com.alibaba.fastjson.JSON;

public class EpdmWhere {

    private final String condition;

    private Object[] vars;

    public EpdmWhere(String where){
        this.condition=where;
    }

    public EpdmWhere(String where, Object[] vars) {
        this.condition=where;
        this.vars=vars;
    }

    public String getCondition() {
        return condition;
    }

    public Object[] getVars() {
        return vars;
    }

    public void setVars(Object[] vars) {
        this.vars = vars;
    }


    public String printString() {
        if (null != vars) {
            return condition+"\r\n"+ JSON.toJSONString(vars);
        }
        return condition+"\r\n[]";
    }

    @Override
    public String toString() {
        return condition;
    }
}
