/*
 * Pairs one SQL text with a list of parameter arrays, one Object[] per batched execution. The list
 * starts empty with capacity 8, can be replaced, and toString returns the SQL.
 */
package kd.epm.epbs.common.database;

import java.util.ArrayList;
import java.util.List;

public class BatchEntity {

    private final String sql;

    private List<Object[]> vars;

    public BatchEntity(String sql) {
        this.sql = sql;
        this.vars = new ArrayList<>(8);
    }

    public String getSql() {
        return sql;
    }

    public List<Object[]> getVars() {
        return vars;
    }

    public void setVars(List<Object[]> vars) {
        this.vars = vars;
    }

    @Override
    public String toString() {
        return sql;
    }
}
