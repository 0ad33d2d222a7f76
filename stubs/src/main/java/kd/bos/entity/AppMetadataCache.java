// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.schema.EntitySchema;

/** The apps of the schema file that ships with the main code ("apps": id, number, name, cloud). */
public class AppMetadataCache {

	/** The app whose id or number is given; null when there is none. */
	public static AppInfo getAppInfo(String appIdOrNumber) {
		if (appIdOrNumber == null) {
			return null;
		}
		for (Map<String, Object> app : EntitySchema.get().getApps()) {
			if (appIdOrNumber.equals(app.get("id")) || appIdOrNumber.equalsIgnoreCase(String.valueOf(app.get("number")))) {
				AppInfo info = new AppInfo();
				info.setId((String) app.get("id"));
				info.setAppId((String) app.get("number"));
				info.setName(new LocaleString(String.valueOf(app.get("name"))));
				info.setCloudNum((String) app.get("cloud"));
				info.setVisible(!Boolean.FALSE.equals(app.get("visible")));
				return info;
			}
		}
		return null;
	}
}
