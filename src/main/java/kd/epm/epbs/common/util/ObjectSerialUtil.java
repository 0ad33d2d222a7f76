/*
 * Converts objects to and from strings in three forms: platform entity JSON for DynamicObject
 * data, Java serialization wrapped in Base64 with optional GZIP, and plain JSON through fastjson
 * or Jackson. toByteSerialized writes the object with ObjectOutputStream and Base64-encodes the
 * bytes. For types implementing ISupportGZip it then compresses that text and prefixes it with
 * "#gzip#". deSerializedBytes and its serial-ID-tolerant variant strip and inflate that prefix
 * before decoding, and deepCopy chains the two directions. Failures in these paths are rethrown as
 * unchecked exceptions.
 */
package kd.epm.epbs.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

public class ObjectSerialUtil {

	/**
	 * Used only by uncompress, to log failures while closing its streams.
	 */
	private static Log logger = LogFactory.getLog(ObjectSerialUtil.class);

	/**
	 * 实体序列化json,单业务层使用
	 * @param dynaObj 要序列化的对象
	 * @return 序列化结果
	 */
	public static String toSerializedToDynaObj(DynamicObject dynaObj){

        // The binder is built from the object's own type, and the same two flags are set in all
        // three entity methods, so deSerializedToDynaObj reads this output with matching settings.
        DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dynaObj.getDynamicObjectType());
        DcJsonSerializer jser = new DcJsonSerializer(binder);
        jser.setIsLocaleValueFull(true);
        binder.setOnlyDbProperty(false);
        return jser.serializeToString(dynaObj, null);

	}

	/**
	 * 集合中各行的fbasedataid序列化json后，再整体字节序列化
	 * @param entry 要序列化的集合
	 * @return 序列化结果
	 */
	public static String toSerializedToDynaObj(DynamicObjectCollection entry){

		// The binder is built from the collection's row type, yet each row's "fbasedataid" value
		// is serialized rather than the row itself. The JSON strings are kept in row order in an
		// ArrayList and passed to toByteSerialized; an empty collection yields a serialized empty
		// list.
		DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(entry.getDynamicObjectType());
		DcJsonSerializer jser = new DcJsonSerializer(binder);
		jser.setIsLocaleValueFull(true);
		binder.setOnlyDbProperty(false);
		List<String> ss = new ArrayList<>();
		for (DynamicObject object : entry) {
			ss.add(jser.serializeToString(object.get("fbasedataid"), null));
		}
		return ObjectSerialUtil.toByteSerialized(ss);
	}

	/**
	 * 转换json为实体对象,单业务层使用
	 * @param entityNumber 实体编码
	 * @param bizDataJson 序列化后的json串
	 * @return 实体对象
	 */
	public static <T> T  deSerializedToDynaObj(String entityNumber, String bizDataJson) {
	    // Both arguments are checked before the metadata lookup, because the type comes from the
	    // entity number. The cast to T is unchecked, so a wrong target type fails only at the
	    // caller's assignment.
	    if (StringUtils.isEmpty(entityNumber)) {
	        throw new IllegalArgumentException(ResManager.loadKDString("实体编码不允许为空。", "ObjectSerialUtil_1", "epm-epbs-common"));
        }
        if (StringUtils.isEmpty(bizDataJson)) {
            throw new IllegalArgumentException(ResManager.loadKDString("Json串不允许为空。", "ObjectSerialUtil_2", "epm-epbs-common"));
        }
        DynamicObjectType dt = EntityMetadataCache.getDataEntityType(entityNumber);
		DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dt);
		DcJsonSerializer jser = new DcJsonSerializer(binder);
		jser.setIsLocaleValueFull(true);
		binder.setOnlyDbProperty(false);
		return (T)jser.deserializeFromString(bizDataJson, null);
	}
	

    /**
	 * 序列化(根据序列化字节)
	 * @param obj
	 * @return
	 */
	public static String toByteSerialized(Object obj){
		
		// Both streams close by try-with-resources. Every object reachable from obj must be
		// Serializable, otherwise writeObject throws and the error is wrapped.
		try(ByteArrayOutputStream bs = new ByteArrayOutputStream();
			ObjectOutput oop = new ObjectOutputStream(bs);) {
			oop.writeObject(obj);
			String serial = base64Encode(bs.toByteArray());
			// 压缩字符串
			if(obj!=null && ISupportGZip.class.isAssignableFrom(obj.getClass())){
				serial = compress4GZip(serial);
			}
			return serial;
		} catch (Exception e) {
			throw new RuntimeException("Object convert to byte fail", e);
		} 
			
	}

    /**
     * 深拷贝对象
     *
     * @param obj
     *            原对象
     * @return 深拷贝对象
     */
    public static <T> T deepCopy(T obj) {
        // Round-trips through Java serialization, so the result is a newly built object graph and
        // every reachable object must be Serializable.
        return deSerializedBytes(ObjectSerialUtil.toByteSerialized(obj));
    }

	
	/**
	 * 反序列化(根据序列化值)
	 * @param serial
	 * @return
	 */
	public static <T> T  deSerializedBytes(String serial) {
		// 反解压
		if(serial!=null && serial.startsWith("#gzip#")) {
			// The "#gzip#" marker written by compress4GZip selects the inflate step, and text
			// without it is taken as plain Base64. A null serial skips this step and then fails in
			// Base64 decoding, which surfaces as the wrapped RuntimeException.
			serial = uncompress4GZip(serial);
		}
		try(ByteArrayInputStream is = new ByteArrayInputStream(base64Decode(serial));
			ObjectInput oi = new ObjectInputStream(is);) {
			return (T)oi.readObject();
		} catch (Exception e) {
			throw new RuntimeException("byte convert to  Object fail", e);
		} 
	}


	
	/**
	 * 反序列化(根据序列化值),忽略实体的修改(子类-父类，新增/删除属性)，导致序列化ID不一致错误
	 * @see DecompressibleInputStream
	 * @param serial
	 * @return
	 */
	public static <T> T  deSerializedBytesIgnoreSerialIDError(String serial) {
	    // 反解压
	    if(serial!=null && serial.startsWith("#gzip#")) {
	        serial = uncompress4GZip(serial);
	    }
	    // The steps match deSerializedBytes except for the stream class, which substitutes local
	    // class descriptors when serial version IDs differ.
	    try(ByteArrayInputStream is = new ByteArrayInputStream(base64Decode(serial));
            ObjectInput oi = new DecompressibleInputStream(is);) {
	        return (T)oi.readObject();
	    } catch (Exception e) {
	        throw new RuntimeException("byte convert to  Object fail", e);
	    } 
	}

	/**
	 * 支持ID自动修复，即修改本地类对象属性后，序列化ID不一致时使用本地类的描述
	 */
	public static class DecompressibleInputStream extends ObjectInputStream {
	    private Log logger = LogFactory.getLog(DecompressibleInputStream.class);
	    public DecompressibleInputStream(InputStream in) throws IOException {
	        super(in);
	    }
	    @Override
	    protected ObjectStreamClass readClassDescriptor()
	            throws IOException, ClassNotFoundException {
	        // Reads the descriptor from the stream, then loads the class of the same name with
	        // Class.forName; if loading fails, the error is logged and the stream descriptor is
	        // returned unchanged.
	        ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
	        Class localClass;
	        try {
	            localClass = Class.forName(resultClassDescriptor.getName());
	        } catch (ClassNotFoundException e) {
	            logger.error("No local class for " + resultClassDescriptor.getName(), e);
	            return resultClassDescriptor;
	        }
	        ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
	        if (localClassDescriptor != null) { // only if class implements serializable
	            final long localSUID = localClassDescriptor.getSerialVersionUID();
	            final long streamSUID = resultClassDescriptor.getSerialVersionUID();
	            // When the IDs differ, the local descriptor replaces the stream one, so the
	            // stream's ID comparison matches and fields are mapped by the local class's
	            // layout; when the IDs match, the stream descriptor is kept.
	            if (streamSUID != localSUID) {
	                resultClassDescriptor = localClassDescriptor;
	            }
	        }
	        return resultClassDescriptor;
	    }
	}
	
	
	/**
	 * Base64编码
	 * 
	 * @param byteSerial
	 * @return
	 */
	private static String base64Encode(byte[] byteSerial) {
		// Uses the basic Base64 alphabet with padding and no line breaks, which base64Decode and
		// uncompress read back with the matching basic decoder.
		return new String(Base64.getEncoder().encode(byteSerial));
	}

	/**
	 * Base64解码
	 * 
	 * @param serial
	 * @return
	 */
	private static byte[] base64Decode(String serial) {
		return Base64.getDecoder().decode(serial);
	}

	/**
	 * 序列化json
	 * 
	 * @param v
	 * @return
	 */
	public static String toJson(Object v) {
		return JSON.toJSONString(v);
	}

	/**
	 * 序列化json(统一序列化配置)
	 * 
	 * @param v
	 * @param features
	 * @return
	 */
	public static String toJson(Object v, SerializerFeature... features) {
		return JSON.toJSONString(v, features);
	}

	/**
	 * 反序列化json
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parseObject(String json, Class<?> clazz) {
		// The cast to T is unchecked, so clazz and T must agree or the caller gets a
		// ClassCastException on assignment.
		return (T) JSON.parseObject(json, clazz);
	}

	/**
	 * 反序列化json
	 * 
	 * @param text
	 * @param type
	 * @param features
	 * @return
	 */
	public static <T> T parseObject(final String text, final TypeReference<T> type, final Feature... features) {
		return JSONObject.parseObject(text, type, features);
	}

	/**
	 * 解压gzip压缩后的字符串
	 * 
	 * @param compressedStr
	 *            被压缩的字符串
	 * @return
	 */
	public static String uncompress(String compressedStr) {
		if (compressedStr == null) {
			return null;
		}
		// A "base64" prefix, compared ignoring case, is dropped before decoding; the input must be
		// at least six characters long for this substring.
		String base64 = compressedStr.substring(0, 6);
		if ("base64".equalsIgnoreCase(base64)) {
			compressedStr = compressedStr.substring(6);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream ginzip = null;
		byte[] compressed = null;
		String decompressed = null;
		try {
			compressed = Base64.getDecoder().decode(compressedStr);
			in = new ByteArrayInputStream(compressed);
			ginzip = new GZIPInputStream(in);

			// Inflates in 1 KB chunks until read returns -1. The bytes become text in the default
			// charset, which matches compress4GZip's getBytes() call.
			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = ginzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			decompressed = out.toString();
		} catch (Exception ex) {
			// Decoding or inflate errors become a KDException with the system error code, while
			// close errors in finally are only logged.
			throw new KDException(ex, BosErrorCode.systemError);
		} finally {
			try {
				if (ginzip != null) {
					ginzip.close();
				}
				if (in != null) {
					in.close();
				}
				out.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return decompressed;
	}

	/**
	 * 使用gzip进行压缩
	 */
	public static String compress4GZip(String source) {

		// Blank input (null, empty or whitespace) is returned unchanged and without the marker, so
		// uncompress4GZip and deSerializedBytes treat it as uncompressed.
		if (StringUtils.isBlank(source)) {
			return source;
		}

		try(ByteArrayOutputStream os = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(os);) {
			gzip.write(source.getBytes());
			// finish() writes the GZIP trailer before toByteArray reads the buffer; without it the
			// compressed data would be incomplete.
			gzip.finish();
			return "#gzip#" + base64Encode(os.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	/**
	 * 使用gzip进行解压缩
	 */
	public static String uncompress4GZip(String compressStr) {

		if (compressStr == null) {
			return null;
		}
		if (compressStr.startsWith("#gzip#")) {
			// The marker is optional here, so both prefixed and bare Base64 GZIP text are
			// accepted.
			compressStr = compressStr.substring("#gzip#".length());
		}
		return uncompress(compressStr);
	}

	public static <T> T parseObject4Nested(String json, Class<?> outClass, Class<?>... inClass) {
		try {
			// Creates a new ObjectMapper per call. outClass is the raw generic type and inClass
			// its type arguments, so (Map.class, String.class, Integer.class) reads into
			// Map<String,Integer>. Unknown JSON properties are ignored instead of failing.
			ObjectMapper mapper = new ObjectMapper();
			JavaType valueType = mapper.getTypeFactory().constructParametricType(outClass, inClass);
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper.readerFor(valueType).readValue(json);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("parseObject4Nested-JsonProcessingException:", e);
		}
	}

	public static String toJson4Nested(Object v, Class<?> outClass, Class<?>... inClass) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JavaType valueType = mapper.getTypeFactory().constructParametricType(outClass, inClass);
			// Writes through a writer bound to the constructed generic type, so values are
			// serialized as that declared type.
			return mapper.writerFor(valueType).writeValueAsString(v);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("toJson4Nested-JsonProcessingException:", e);
		}
	}

}
