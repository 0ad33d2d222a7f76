// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class DataEntitySerializer {

	/**
	 * Any object as JSON; DynamicObjects in it are written by property, referenced objects in
	 * full or, without includeComplexProperty, as their primary key.
	 */
	public static String serializerToString(Object dataEntity, DataEntitySerializerOption option) {
		boolean includeComplex = option != null && option.isIncludeComplexProperty();
		DynamicObjectJson json = new DynamicObjectJson(false, true, includeComplex);
		return JSON.toJSONString(dataEntity, json.serializeConfig(), SerializerFeature.DisableCircularReferenceDetect,
				SerializerFeature.WriteDateUseDateFormat);
	}
}
