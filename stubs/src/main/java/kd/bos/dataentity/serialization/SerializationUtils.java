// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dataentity.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * JSON through fastjson (dates as "yyyy-MM-dd HH:mm:ss", DynamicObjects by property) and Java
 * serialization in Base64.
 */
public class SerializationUtils {

	public static String toJsonString(Object obj) {
		return toJsonString(obj, false);
	}

	public static String toJsonString(Object obj, boolean prettyFormat) {
		DynamicObjectJson json = new DynamicObjectJson(false, true, true);
		if (prettyFormat) {
			return JSON.toJSONString(obj, json.serializeConfig(), SerializerFeature.DisableCircularReferenceDetect,
					SerializerFeature.WriteDateUseDateFormat, SerializerFeature.PrettyFormat);
		}
		return JSON.toJSONString(obj, json.serializeConfig(), SerializerFeature.DisableCircularReferenceDetect,
				SerializerFeature.WriteDateUseDateFormat);
	}

	public static <T> T fromJsonString(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonStringToList(String json, Class<?> clazz) {
		return (List<T>) JSON.parseArray(json, clazz);
	}

	public static String serializeToBase64(Object obj) {
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(obj);
			out.flush();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object deSerializeFromBase64(String text) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
