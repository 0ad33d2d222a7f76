/*
 * Describes a model field by number, localized name, database type, size, required and unique
 * flags, and turns it into a DynamicObject with the help of a model cache.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.model.cache.EpbsModelCache;

public interface IUnionBizModelField {
    String getNumber();
    ILocaleString getName();
    String getDbDataType();
    int getFieldSize();
    Boolean getMustInput();
    boolean isUnique();

    DynamicObject beanToDynamicObject(EpbsModelCache epmModelCache);
}
