/*
 * Enumerates the field names of the data model preset form. s() returns each constant name as its
 * property key, and ID() turns this class name into the form id "epdm_dm_preset".
 */
package kd.epm.epbs.common.enums.form;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public enum EpdmDmPresetEnum implements IForm {
  id, pid, datamodel, mainmodel, type, field, content, datatype, storagetype, datalen, creater, modifier, createtime, modifytime, ispreset, label, remark, dseq, required, isprimary, standard, modeltype, reftype, ref, reffield, showfields, idxname, idxord, isunique ,status;

  /**
   * ID() works on the class name, so any constant gives the same form id; get(0) only supplies a
   * receiver.
   */
  public static String getFormId() {
    return get(0).ID();
  }

  public static EpdmDmPresetEnum get() {
    return get(0);
  }

  /**
   * With 30 constants, idx 30 or higher throws KDBizException whose localized message reports idx
   * and the size.
   */
  public static EpdmDmPresetEnum get(int idx) {
    if (idx < EpdmDmPresetEnum.values().length) {
      return EpdmDmPresetEnum.values()[idx];
    }
    throw new KDBizException(
        String.format(ResManager.loadKDString("下标越界：index:%1$s， size: %2$s。", "EpdmDmPresetEnum_1", "epm-epml-common"), idx, EpdmDmPresetEnum.values().length));
  }

  @Override
  public String getClassName() {
    return EpdmDmPresetEnum.class.getSimpleName();
  }

  @Override
  public IForm[] vals() {
    return EpdmDmPresetEnum.values();
  }

  /**
   * Renaming a constant changes the property key it reads in every IForm getter.
   */
  @Override
  public String s() {
    return this.name();
  }
}
