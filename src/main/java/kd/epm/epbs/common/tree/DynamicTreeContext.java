/*
 * Holds the query settings for a tree loaded from a base entity: filters, an order, the fields to
 * select, extra fields to copy onto nodes, and a separate bill filter. When no extra fields were
 * set, getFillNodeFields derives them from the select list.
 */
package kd.epm.epbs.common.tree;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.orm.query.QFilter;

public class DynamicTreeContext extends TreeContext {

    /**
     * Null until setqFilters or the first addFilter call.
     */
    private QFilter[] qFilters;

    private String orderby;


    private String baseEntityId;

    /**
     * 查询字段
     */
    private String selectFields = "id,parent,name,number";

    /**
     * 附加字段
     */
    private Collection<String> fillNodeFields;
    // 过滤条件
    private QFilter QBillFilters;
    public DynamicTreeContext(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }


    public QFilter[] getqFilters() {
        return qFilters;
    }

    /**
     * Each call grows the array by one and keeps earlier filters in order. Adding A and then B
     * gives [A, B]; the first call on a null array creates a one-element array.
     */
    public void addFilter(QFilter qFilter){
        QFilter[] _qFilters = getqFilters();
        if (_qFilters != null) {
            this.qFilters = new QFilter[_qFilters.length + 1];
            System.arraycopy(_qFilters, 0, this.qFilters, 0, _qFilters.length);
            this.qFilters[this.qFilters.length - 1] = qFilter;
        } else {
            this.qFilters = new QFilter[] { qFilter };
        }
    }



    public void setqFilters(QFilter[] qFilters) {
        this.qFilters = qFilters;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(String selectFields) {
        this.selectFields = selectFields;
    }

    public Collection<String> getFillNodeFields() {
        // Computed once and then kept, so a later setSelectFields has no effect here unless
        // setFillNodeFields(null) clears the collection first.
        if(fillNodeFields == null){
            fillNodeFields = new ArrayList<>(3);
            String selectFields = getSelectFields();
            String[] _allFields = selectFields.split(",");
            for(String s : _allFields){
                // An aliased entry keeps its alias, and the four core fields are skipped. The
                // default list therefore gives an empty collection, while
                // id,parent,name,number,code as c gives [c].
                if(s.contains(" as ")){
                    s = s.split(" as ")[1];
                }
                s = s.trim();
                if("name".equals(s) || "number".equals(s) || "parent".equals(s) || "id".equals(s)){
                    continue;
                }
                fillNodeFields.add(s.trim());
            }
        }
        return fillNodeFields;
    }

    public void setFillNodeFields(Collection<String> fillNodeFields) {
        this.fillNodeFields = fillNodeFields;
    }


    public QFilter getQBillFilters() {
        return QBillFilters;
    }
    public void setQBillFilters(QFilter qBillFilters) {
        QBillFilters = qBillFilters;
    }
}
