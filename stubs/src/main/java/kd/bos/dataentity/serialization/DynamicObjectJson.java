// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A DynamicObject as JSON: an object of its property values by name, entry rows as arrays,
 * referenced objects nested, multi-language texts as objects by language.
 */
final class DynamicObjectJson {

	private final boolean onlyDbProperty;
	private final boolean localeValueFull;
	private final boolean includeComplexProperty;

	DynamicObjectJson(boolean onlyDbProperty, boolean localeValueFull, boolean includeComplexProperty) {
		this.onlyDbProperty = onlyDbProperty;
		this.localeValueFull = localeValueFull;
		this.includeComplexProperty = includeComplexProperty;
	}

	/**
	 * A fastjson configuration writing DynamicObjects as their property values.
	 */
	SerializeConfig serializeConfig() {
		SerializeConfig config = new SerializeConfig();
		ObjectSerializer writer = (JSONSerializer serializer, Object object, Object fieldName, java.lang.reflect.Type fieldType,
				int features) -> serializer.write(toMap((DynamicObject) object));
		config.put(DynamicObject.class, writer);
		return config;
	}

	Map<String, Object> toMap(DynamicObject obj) {
		Map<String, Object> map = new LinkedHashMap<>();
		DynamicObjectType type = obj.getDynamicObjectType();
		if (type == null) {
			return map;
		}
		for (IDataEntityProperty p : type.getProperties()) {
			if (onlyDbProperty && p.isDbIgnore()) {
				continue;
			}
			map.put(p.getName(), toPlain(p, obj.get(p)));
		}
		return map;
	}

	private Object toPlain(IDataEntityProperty p, Object value) {
		if (value instanceof DynamicObjectCollection) {
			List<Object> rows = new ArrayList<>();
			for (DynamicObject row : (DynamicObjectCollection) value) {
				rows.add(row == null ? null : toMap(row));
			}
			return rows;
		}
		if (value instanceof DynamicObject) {
			return includeComplexProperty ? toMap((DynamicObject) value) : ((DynamicObject) value).getPkValue();
		}
		if (value instanceof LocaleString) {
			return localeValueFull ? new LinkedHashMap<>((LocaleString) value) : ((LocaleString) value).getLocaleValue();
		}
		return value;
	}

	DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
		DynamicObject obj = new DynamicObject(type);
		for (IDataEntityProperty p : type.getProperties()) {
			if (!json.containsKey(p.getName())) {
				continue;
			}
			Object value = json.get(p.getName());
			if (p instanceof ICollectionProperty) {
				DynamicObjectCollection rows = obj.getDynamicObjectCollection(p);
				DynamicObjectType itemType = (DynamicObjectType) ((ICollectionProperty) p).getItemType();
				if (value instanceof JSONArray && itemType != null) {
					for (Object row : (JSONArray) value) {
						if (row instanceof JSONObject) {
							DynamicObject rowObj = fromJson(itemType, (JSONObject) row);
							rowObj.setParent(obj);
							rows.add(rowObj);
						}
					}
				}
			} else if (p instanceof IComplexProperty) {
				DynamicObjectType complexType = (DynamicObjectType) ((IComplexProperty) p).getComplexType();
				if (value instanceof JSONObject && complexType != null) {
					obj.set(p, fromJson(complexType, (JSONObject) value));
				} else if (value == null) {
					obj.set(p, null);
				}
			} else if (LocaleString.class.isAssignableFrom(p.getPropertyType())) {
				OrmLocaleValue text = new OrmLocaleValue();
				if (value instanceof Map) {
					for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
						text.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
					}
				} else if (value != null) {
					text.setLocaleValue(value.toString());
				}
				obj.set(p, text);
			} else {
				obj.set(p, convert(value, p.getPropertyType()));
			}
		}
		return obj;
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type == Object.class || type.isInstance(value)) {
			return value;
		}
		if (Date.class.isAssignableFrom(type)) {
			return TypeUtils.castToDate(value);
		}
		return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
	}
}
