/*
 * Helpers for ETL processing. formatDuring renders a millisecond span as localized text, and
 * toJSONObject and toJSONArray parse leniently, returning empty containers instead of failing.
 * getPkFields collects the trimmed names of fields flagged unique from field configuration rows.
 * getSysPrimaryKey reads a row's values for those names in sorted order and turns them into a
 * repeatable key through hash, which digests the joined values twice with two fixed salts.
 */
package kd.epm.epbs.common.util.epdm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.ID;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.D;

public class EtlUtil {
	
	/**
	 * 格式化，时间。
	 */
	public static String formatDuring(long mss) {
		StringBuilder buffer = new StringBuilder();
		// Each unit is appended only when positive; for example 90061001 ms gives 1 day, then
		// remainder 3661001 gives 1 hour, 1 minute, 1 second and 1 millisecond, while 0 gives an
		// empty string.
		long days = mss / (1000 * 60 * 60 * 24);
		if (days > 0) {
			buffer.append(String.format(ResManager.loadKDString("%d天","EtlUtil_1","epm-epml-common"), days));
		}

		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		if (hours > 0) {
			buffer.append(String.format(ResManager.loadKDString("%d小时","EtlUtil_2","epm-epml-common"), hours));
		}

		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		if (minutes > 0) {
			buffer.append(String.format(ResManager.loadKDString("%d分钟","EtlUtil_3","epm-epml-common"), minutes));
		}

		long seconds = (mss % (1000 * 60)) / 1000;
		if (seconds > 0) {
			buffer.append(String.format(ResManager.loadKDString("%d秒","EtlUtil_4","epm-epml-common"), seconds));
		}

		// Only the millisecond part is made absolute, so for -1500 the negative second count is
		// skipped and just 500 milliseconds are printed.
		long ms = Math.abs(mss % 1000);
		if (ms > 0) {
			buffer.append(String.format(ResManager.loadKDString("%d毫秒","EtlUtil_5","epm-epml-common"), ms));
		}
		return buffer.toString();
	}
	
	public static JSONObject toJSONObject(String json) {
		// Text not wrapped in braces returns an empty object without calling the parser; malformed
		// text inside braces is caught and also yields an empty object.
		if (StringUtils.isEmpty(json) || !(json.startsWith("{") && json.endsWith("}"))) {
			return new JSONObject();
		}

		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
	
	public static JSONArray toJSONArray(String json) {
		// Same shape check as toJSONObject, using brackets, with an empty array for anything that
		// fails.
		if (StringUtils.isEmpty(json) || !(json.startsWith("[") && json.endsWith("]"))) {
			return new JSONArray();
		}

		try {
			return JSON.parseArray(json);
		} catch (Exception e) {
			return new JSONArray();
		}
	}
	
	
    public static String[] hash(String... numbers) {
        if(null == numbers){
            throw new KDBizException(ResManager.loadKDString("参数错误。","EtlUtil_6","epm-epml-common"));
        }
        String[] rs = new String[2];

        StringBuilder value = new StringBuilder();
        // Each value gets a trailing underscore, so ("a", "b") becomes "a_b_" before salting.
        for (String s : numbers) {
            value.append(s).append("_");
        }

        String salt = "Acme is the best in China";
        rs[0] = kd.epm.epbs.common.util.StringUtils.stringToMD5(value + salt);

        salt = "Acme is the best in the world";
        rs[1] = kd.epm.epbs.common.util.StringUtils.stringToMD5(value + salt);
        return rs;
    }


    /**
     * 获取系统主键值。
     */
    public static String getSysPrimaryKey(Set<String> fieldSet, Map<String, Object> row) {
        // With no key fields each call returns a freshly generated id, so the result is not
        // repeatable for the same row.
        if (fieldSet.isEmpty()) {
            return String.valueOf(ID.genLongId());
        }

        String[] keys = fieldSet.toArray(new String[0]);
        // Sorting makes the key independent of set order: for fields {b, a} the value of a is
        // always hashed first.
        Arrays.sort(keys);
        String value;
        String[] numbers = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // A field missing from the row throws, but a present field whose value D.s turns into
            // null is hashed as the text "NULL".
            if (!row.containsKey(keys[i])) {
                throw new KDBizException(String.format("Empty primaryKey Field:%s error.", keys[i]));
            }
            value = D.s(row.get(keys[i]));
            if (null == value) {
                value = "NULL";
            }
            numbers[i] = value;
        }

        keys = EtlUtil.hash(numbers);
        // The two digests are joined with an underscore to form the key.
        return keys[0] + "_" + keys[1];
    }

    /**
     * 获取PrimaryKey Fields.
     * @param fields 字段
     * @return 返回主键字段集合.
     */
    public static Set<String> getPkFields(DynamicObjectCollection fields) {
        Set<String> fieldSet = new HashSet<>(4);
        if (null == fields || fields.isEmpty()) {
            return fieldSet;
        }
        for (DynamicObject dy : fields) {
            // Only rows flagged unique contribute; a flagged row with a blank field name throws
            // instead of being skipped.
            if (EpdmDmPresetEnum.isunique.getBoolean(dy)) {
                String field = EpdmDmPresetEnum.field.getString(dy);
                if (StringUtils.isEmpty(field)) {
                    throw new KDBizException("Empty primaryKey field error.");
                }

                // Trimming makes " code " and "code" collapse into one entry.
                fieldSet.add(field.trim());
            }
        }
        return fieldSet;
    }
}
