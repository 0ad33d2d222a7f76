/*
 * Enumerates the field names of a data model form. Each constant's name is its property key
 * through s(), and the IForm defaults derive the form id "epdm_datamodel" from this class name.
 */
package kd.epm.epbs.common.enums.form;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public enum EpdmDatamodelEnum implements IForm {
  id, name, number, table, type, catalog, biz, remark, appid, ispreset, isextended, expire, security, version, status, tableexists, bizext, creater, modifier, createtime, modifytime, databaselink;

  /**
   * get(0) serves only as a receiver for ID(), which depends on the class name rather than on
   * which constant is used.
   */
  public static String getFormId() {
    return get(0).ID();
  }

  public static EpdmDatamodelEnum get() {
    return get(0);
  }

  /**
   * With 22 constants, idx 22 or higher throws KDBizException with a localized message that
   * carries both idx and the size.
   */
  public static EpdmDatamodelEnum get(int idx) {
    if (idx < EpdmDatamodelEnum.values().length) {
      return EpdmDatamodelEnum.values()[idx];
    }
    throw new KDBizException(
        String.format(ResManager.loadKDString("下标越界：index:%1$s，size: %2$s。", "EpdmDatamodelEnum_1", "epm-epml-common"), idx, EpdmDatamodelEnum.values().length));
  }

  @Override
  public String getClassName() {
    return EpdmDatamodelEnum.class.getSimpleName();
  }

  @Override
  public IForm[] vals() {
    return EpdmDatamodelEnum.values();
  }

  /**
   * The constant name is used verbatim, so these lowercase constants must spell the stored
   * property keys exactly.
   */
  @Override
  public String s() {
    return this.name();
  }

}
