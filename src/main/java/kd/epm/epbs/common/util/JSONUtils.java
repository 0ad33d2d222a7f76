package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.elasticsearch.LocalDateFormat;

/**
 * Static helpers around one shared Jackson ObjectMapper. Most methods log failures and return null
 * instead of throwing, so callers must check for null.
 */
public class JSONUtils {
	
	private static final Log log = LogFactory.getLog(JSONUtils.class);
	public static final ObjectMapper mapper = new ObjectMapper();

	static{
		//json字段多余属性时
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
		// Objects with no serializable properties are written as "{}" instead of failing.
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS,false);
		// Floating-point JSON numbers read into untyped targets such as Object or Map become
		// BigDecimal rather than Double, so decimal digits stay exact.
		mapper.configure(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS, true);
	}
	
	public static ObjectMapper getMapper() {
		return mapper;
	}
	/**
	 * convert a Object to a json String
	 * @param object
	 * @return
	 */
	public static String toString(Object object){
		
		String jsonStr = null;
		
		try {
			
			// On any failure the error is logged and null is returned.
			jsonStr = mapper.writeValueAsString(object);
			
		} catch (Throwable ex) {
			
			log.error("toJSONString error:", ex);
			
		}
		
		return jsonStr;
		
	}
	
	public static String toJson(Object object){
		return toJson(object, new LocalDateFormat());
	}
	
	public static String toJson(Object object, DateFormat format) {
		String jsonStr = null;
		try {
			jsonStr = mapper.writer(format).writeValueAsString(object);
		} catch (Throwable ex) {
			log.error("toJSONString error:", ex);
		}
		return jsonStr;
	}
	
	/**
	 * convert a json String to a Object with the type of Class<T>
	 * @param <T>
	 * @param jsonStr
	 * @param valueType
	 * @return
	 */
	public static <T> T parse(String jsonStr, Class<T> valueType){
		
		// Blank input gives null, and so does a parse failure below.
		if (StringUtils.isBlank(jsonStr))
			return null;
		
		try {
			return mapper.readValue(jsonStr, valueType);
		} catch (IOException ex) {
			log.error("parse JSONString error:", ex);
			return null;
		}
		
	}
	
	/**
	 * convert a json String to a Object with the given JavaType
	 * @param <T>
	 * @param jsonStr
	 * @param javaType
	 * @return
	 */
	public static <T> T parse(String jsonStr, JavaType javaType){
		
		if (StringUtils.isBlank(jsonStr) || javaType == null)
			return null;
		
		try {
			return mapper.readValue(jsonStr, javaType);
		} catch (IOException ex) {
			log.error("parse JSONString error:", ex);
			return null;
		}
		
	}


	/**
	 * convert a json String to a Object with the type of the TypeReference
	 * @param <T>
	 * @param jsonString
	 * @param typeReference
	 * @return
	 */
	public static <T> T parse(String jsonString, TypeReference<T> typeReference) {

		// Unlike the other parse overloads, blank input is not special-cased here, and failures
		// are thrown as IllegalArgumentException.
		try {
			return mapper.readValue(jsonString, typeReference);
		} catch (Throwable throwable) {
			throw new IllegalArgumentException(throwable);
		}
	}

	/**
	 * convert a map to a Object with the type of Class<T>
	 * @param map
	 * @return
	 */
	public static <T> T parseFormMap(Map map, Class<?> clazz) {

		// Goes through JSON text. If serializing the map fails, the null string makes parse return
		// null.
		return (T)parse( toString(map),clazz );
	}
	
	public static String toJSON(String fName,Object value){
		
		StringBuilder json = new StringBuilder();
		
		// Builds a bare "name":value fragment with no braces, e.g. fName "a" and value 1 give
		// "a":1. fName is inserted as is, and value is written by fastjson, so the shared mapper's
		// settings do not apply.
		json.append('"').append(fName).append("\":");
		
		json.append(JSON.toJSONString(value));
		
		return json.toString();
		
	}

	public static <T> List<T> parseArray(String str,Class<?> clazz){

		try {
			// A failure is logged and null is returned, not an empty list.
			return (List<T>)mapper.readValue(str,mapper.getTypeFactory().constructCollectionType(List.class,clazz));
		} catch (Exception e) {
			log.error("parse JSONString error:", e);
		}
		return null;

	}
	
}
