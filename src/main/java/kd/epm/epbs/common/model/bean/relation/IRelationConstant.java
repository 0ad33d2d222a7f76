/*
 * Shared property keys for the id, name and number columns.
 */
package kd.epm.epbs.common.model.bean.relation;

public interface IRelationConstant {
    String ID = "id";
    String NAME = "name";
    String NUMBER = "number";
}
