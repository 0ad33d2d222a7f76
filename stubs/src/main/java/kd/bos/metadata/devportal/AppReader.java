// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.metadata.devportal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Apps are the rows of bos_devportal_bizapp (id, number, dbroute) in the store; the function
 * packets of an app are kept here once saved with saveAppMetadata.
 */
public final class AppReader {

    public static final String APP_ENTITY = "bos_devportal_bizapp";

    private static final Map<String, AppMetadata> APPS = new ConcurrentHashMap<>();

    private AppReader() {
    }

    /** The id of the app with that number; null when there is none. */
    public static String getAppIdByNumber(String number) {
        return readApp("number", number, "id");
    }

    /** The number of the app with that id; null when there is none. */
    public static String getAppNumberById(String appId) {
        return readApp("id", appId, "number");
    }

    private static String readApp(String byField, String value, String field) {
        if (value == null) {
            return null;
        }
        DynamicObject app = QueryServiceHelper.queryOne(APP_ENTITY, field,
                new QFilter[] { new QFilter(byField, "=", value) });
        return app == null ? null : app.getString(field);
    }

    /** Keeps the app's metadata (its function packets) under its id. */
    public static void saveAppMetadata(AppMetadata app) {
        APPS.put(app.getId(), app);
    }

    /**
     * The saved metadata of the app, or else one without function packets for an app of the
     * store; null when there is no such app.
     */
    public static AppMetadata loadAppMetadata(String appId) {
        if (appId == null) {
            return null;
        }
        AppMetadata saved = APPS.get(appId);
        if (saved != null) {
            return saved;
        }
        String number = getAppNumberById(appId);
        if (number == null) {
            return null;
        }
        AppMetadata app = new AppMetadata();
        app.setId(appId);
        app.setNumber(number);
        return app;
    }
}
