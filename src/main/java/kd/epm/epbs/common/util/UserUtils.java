package kd.epm.epbs.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 用户工具
 */
public class UserUtils {

	private UserUtils() {
	}

	/**
	 * The name of the user (bos_user) with that id; "" when there is no such user.
	 */
	public static String getUserName(long userId) {
		DynamicObject user = QueryServiceHelper.queryOne(FormConstant.BOS_USER, "name",
				new QFilter[] {new QFilter("id", "=", userId)});
		if (user == null) {
			return "";
		}
		String name = user.getString("name");
		return name == null ? "" : name;
	}
}
