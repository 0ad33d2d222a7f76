/*
 * Gives enums whose constants name form fields a shared set of helpers. s() supplies each
 * constant's property key, vals() the whole constant set and getClassName() the source of the form
 * id. The typed getters read one property from a DynamicObject and return null, 0 or false for a
 * null object. fields() groups keys written as parent__child into a tree, and selectFields,
 * getMap, mapToDy and mapFields build on it. loadSingle fetches a record by primary key under
 * ID(), going through getCache() when an implementation returns a cache.
 */
package kd.epm.epbs.common.enums.form;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.cache.ICache;
import kd.epm.epbs.common.util.D;

public interface IForm {

  String s();

  String getClassName();

  /**
   * Every getter below reads the property named by s(), and a null dy returns before any lookup.
   */
  default Object getObject(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.get(s());
  }

  default String getString(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.getString(s());
  }

  default DynamicObject getDynamicObject(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.getDynamicObject(s());
  }

  default DynamicObjectCollection getDynamicObjectCollection(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.getDynamicObjectCollection(s());
  }

  default Date getDate(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.getDate(s());
  }

  /**
   * A null dy returns 0, which looks the same as a stored zero.
   */
  default long getLong(DynamicObject dy) {
    if (null == dy) {
      return 0;
    }
    return dy.getLong(s());
  }

  /**
   * The raw value goes through D.x rather than dy.getBoolean; a null dy returns a boxed false.
   */
  default Boolean getBoolean(DynamicObject dy) {
    if (null == dy) {
      return false;
    }
    return D.x(dy.get(s()));
  }

  default int getInt(DynamicObject dy) {
    if (null == dy) {
      return 0;
    }
    return dy.getInt(s());
  }

  default BigDecimal getBigDecimal(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    return dy.getBigDecimal(s());
  }

  /**
   * Only top-level names are copied, so a constant a__b puts the whole value of a into the map,
   * and names that dy lacks are skipped.
   */
  default java.util.Map<String, Object> getMap(DynamicObject dy) {
    if (null == dy) {
      return null;
    }
    List<FromField> fields = fields();
    java.util.Map<String, Object> rs = new HashMap<>(fields.size());
    for (FromField f : fields) {
      if (dy.containsProperty(f.getName())) {
        rs.put(f.getName(), dy.get(f.getName()));
      }
    }
    return rs;
  }

  /**
   * Snake-cases the class name and strips one trailing _enum: EpdmDmPresetEnum becomes
   * _epdm_dm_preset_enum, then loses its leading underscore, then becomes epdm_dm_preset. Each
   * capital letter, even in a run, gets its own underscore.
   */
  default String ID() {
    String className = getClassName();
    StringBuilder result = new StringBuilder();
    for (char c : className.toCharArray()) {
      if (Character.isUpperCase(c)) {
        result.append("_").append(Character.toLowerCase(c));
      } else {
        result.append(c);
      }
    }
    className = result.toString().replaceFirst("_", "");
    if (className.endsWith("_enum")) {
      int pos = className.lastIndexOf("_");
      className = className.substring(0, pos);
    }
    return className;
  }

  IForm[] vals();

  /**
   * 用此方法获取所有字段以及其子字段
   */
  default List<FromField> fields() {
    // Parents are created on their first child, so a__b and a__c share one node a with children b
    // and c; the result is null when vals() is null or empty.
    IForm[] values = vals();
    if (null != values && values.length > 0) {
      Map<String, FromField> fields = new HashMap<>(16);
      for (IForm form : values) {
        String name = form.s();
        // "a__b" is split at the last "__" into parent "a" and child "b".
        int pos = name.lastIndexOf("__");
        // pos > 0 keeps a name that starts with __ as a plain field.
        if (pos > 0) {
          String pname = name.substring(0, pos);
          name = name.substring(pos + 2);
          if (!fields.containsKey(pname)) {
            fields.put(pname, new FromField(pname));
          }
          fields.get(pname).addChild(new FromField(name));
        } else {
          fields.put(name, new FromField(name));
        }
      }
      // The values come out in HashMap order, which need not follow declaration order.
      return new ArrayList<>(fields.values());
    }
    return null;
  }

  /**
   * 获取查询字段，以逗号分隔；带子字段的父字段 XXX__YYY 输出为 XXX.YYY
   */
  default String selectFields() {
    // The constants id, org__number and org__name give id,org.number,org.name in the map's order;
    // the result is null when there are no fields.
    List<FromField> fields = fields();
    if (null != fields && !fields.isEmpty()) {
      StringBuilder selectFields = new StringBuilder();
      for (FromField field : fields) {
        if (null != field.getChildren() && !field.getChildren().isEmpty()) {
          for (FromField f : field.getChildren()) {
            // A comma is put before each entry except the first, which is detected by the builder
            // still being empty.
            if (selectFields.length() < 1) {
              selectFields.append(field.getName()).append(".").append(f.getName());
            } else {
              selectFields.append(",").append(field.getName()).append(".").append(f.getName());
            }
          }
        } else {
          if (selectFields.length() < 1) {
            selectFields.append(field.getName());
          } else {
            selectFields.append(",").append(field.getName());
          }
        }
      }
      return selectFields.toString();
    }
    return null;
  }

  /**
   * 对已map对象复制
   */
  default DynamicObject mapToDy(java.util.Map<String, Object> map) {
    // Starts from an empty object of the metadata type registered under ID() and copies only map
    // keys that equal top-level field names; any other keys are ignored.
    List<FromField> fields = fields();
    DynamicObject fieldObject = new DynamicObject(MetadataServiceHelper.getDataEntityType(ID()));
    for (FromField ff : fields) {
      if (map.containsKey(ff.getName())) {
        fieldObject.set(ff.getName(), map.get(ff.getName()));
      }
    }
    return fieldObject;
  }

  /**
   * Keyed by top-level name, so a field a__b is found under a; the result is null when there are
   * no fields.
   */
  default java.util.Map<String, FromField> mapFields() {
    List<FromField> fields = fields();
    if (null != fields && !fields.isEmpty()) {
      java.util.Map<String, FromField> rs = new HashMap<>(fields.size());
      for (FromField f : fields) {
        rs.put(f.getName(), f);
      }
      return rs;
    }
    return null;
  }

  /**
   * The match ignores case: "Org" matches a constant org or org__number, and the first in
   * declaration order wins; an empty name returns null.
   */
  default IForm getBy(String name) {
    if (StringUtils.isEmpty(name)) {
      return null;
    }
    IForm[] values = vals();
    if (null != values && values.length > 0) {
      name = name.toLowerCase(Locale.ROOT);
      for (IForm form : values) {
        String field = form.s().toLowerCase(Locale.ROOT);
        if (field.equals(name) || field.startsWith(name + "__")) {
          return form;
        }
      }
    }
    return null;
  }

  // 启用缓存且存在缓存时，按 表单ID_主键 从缓存获取或加载
  default DynamicObject loadSingle(java.lang.Object pkId, boolean cache) {
    String formId = ID();
    if (cache && null != getCache()) {
      // For pkId 100 on form epdm_datamodel the key is epdm_datamodel_100; the load is passed as a
      // supplier, so getOrLoad decides whether it runs.
      String key = formId + "_" + pkId;
      return getCache().getOrLoad(key, () -> BusinessDataServiceHelper.loadSingle(pkId, formId));
    } else {
      return BusinessDataServiceHelper.loadSingle(pkId, formId);
    }
  }

  /**
   * Returning null turns off the cache branch in loadSingle; implementations override this to
   * enable it.
   */
  default ICache getCache() {
    return null;
  }
}
