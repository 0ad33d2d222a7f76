package kd.epm.epbs.business.paramsetting;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The parameter settings, kept in entity epbs_paramsetting: one row per user and key (number),
 * whose value is JSON text ({"a":1}, true, 5, "text").
 */
public class ParamSettingService {

	public static final String ENTITY = "epbs_paramsetting";

	/** The setting of that key for everyone (user 0); null when it is not set. */
	public static Object queryParamSetting(String key) {
		return queryParamSetting(0L, key);
	}

	static Object queryParamSetting(Long userId, String key) {
		QFilter filter = new QFilter("userid", "=", userId == null ? 0L : userId).and(new QFilter("number", "=", key));
		DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "value", filter.toArray());
		String value = row == null ? null : row.getString("value");
		return value == null || value.trim().isEmpty() ? null : JSON.parse(value);
	}
}
