/*
 * Collects tree row positions for a member-tree view: rows to refresh, rows to select in the order
 * they were added, and rows to expand, kept as a set so each row appears once.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DimManagerMemberTree {

    //要刷新的行
    private int[] rows;
    //选择的行
    private List<Integer> selectRows = new ArrayList<>(10);
    //要展开的行
    private Set<Integer> expands;

    public int[] getRows() {
        return rows;
    }

    public void setRows(int[] rows) {
        this.rows = rows;
    }

    public List<Integer> getSelectRows() {
        return selectRows;
    }

    public void addSelectRow(Integer selectRow) {
        this.selectRows.add(selectRow);
    }

    public Set<Integer> getExpands() {
        return expands;
    }

    /**
     * The expand set is created on the first call, so getExpands returns null until a row has been
     * added.
     */
    public void addExpands(Integer row) {
        if(this.expands == null){
            this.expands = new HashSet<>(16);
        }
        this.expands.add(row);
    }
}
