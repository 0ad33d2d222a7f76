// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Writes DynamicObjects to JSON and reads them back into the binder's type.
 */
public class DcJsonSerializer {

	private final DynamicObjectSerializationBinder binder;
	private boolean isLocaleValueFull;

	public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
		this.binder = binder;
	}

	public void setIsLocaleValueFull(boolean isLocaleValueFull) {
		this.isLocaleValueFull = isLocaleValueFull;
	}

	private DynamicObjectJson json() {
		return new DynamicObjectJson(binder.isOnlyDbProperty(), isLocaleValueFull, true);
	}

	/**
	 * A DynamicObject (or a collection of them) as JSON text; the option is not used.
	 */
	public String serializeToString(Object dataEntity, Object option) {
		DynamicObjectJson json = json();
		return JSON.toJSONString(dataEntity, json.serializeConfig(), SerializerFeature.DisableCircularReferenceDetect,
				SerializerFeature.WriteDateUseDateFormat, SerializerFeature.WriteMapNullValue);
	}

	/**
	 * The text of serializeToString read back: a DynamicObject of the binder's type, or a
	 * DynamicObjectCollection of them for a JSON array; the option is not used.
	 */
	public Object deserializeFromString(String text, Object option) {
		Object parsed = JSON.parse(text);
		DynamicObjectJson json = json();
		if (parsed instanceof JSONArray) {
			DynamicObjectCollection rows = new DynamicObjectCollection(binder.getDataEntityType(), null);
			for (Object row : (JSONArray) parsed) {
				rows.add(row instanceof JSONObject ? json.fromJson(binder.getDataEntityType(), (JSONObject) row) : null);
			}
			return rows;
		}
		if (parsed instanceof JSONObject) {
			DynamicObject obj = json.fromJson(binder.getDataEntityType(), (JSONObject) parsed);
			return obj;
		}
		return null;
	}
}
