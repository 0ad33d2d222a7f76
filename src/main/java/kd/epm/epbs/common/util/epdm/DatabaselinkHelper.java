/*
 * Turns a stored isc_database_link record into connection details. getIscTenantInfo loads the
 * record by id, flags it as self when database_type is "self", and attaches link info built by
 * getDatabaselinkInfoByAPI. That method parses a JSON blob from attr_e1, then overwrites protocol,
 * IP and port from the record's own columns through setIpPort. getDatabaselinkInfoByOlap builds
 * the same DatabaselinkInfo from plain columns instead of JSON and shares setIpPort. Both builders
 * return null for a null record or after logging an exception raised while building.
 */
package kd.epm.epbs.common.util.epdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.StringUtils;

public class DatabaselinkHelper {
	protected static final Log log = LogFactory.getLog(DatabaselinkHelper.class);

    /**
     * Both branches set the number and link info the same way; only the self branch calls
     * setSelf(true), so other records keep the boolean default of false.
     */
    public static IscTenantInfo getIscTenantInfo(long id) {
        DynamicObject dy = BusinessDataServiceHelper.loadSingle(id, "isc_database_link");
        if ("self".equals(dy.getString("database_type"))) {
        	IscTenantInfo iscTenantInfo = new IscTenantInfo();
        	iscTenantInfo.setSelf(true);
            return iscTenantInfo.setNumber(dy.getString("number")).setLinkInfo(getDatabaselinkInfoByAPI(dy));
        }
        return new IscTenantInfo().setNumber(dy.getString("number"))
                .setLinkInfo(getDatabaselinkInfoByAPI(dy));
    }
	
    public static DatabaselinkInfo getDatabaselinkInfoByAPI(DynamicObject databaselink) {
        if (null == databaselink) {
            return null;
        }
        String logininfo = databaselink.getString("attr_e1");
        if (StringUtils.isEmpty(logininfo)) {
            return null;
        }
        try {
            // The first and last characters are dropped before parsing, so a stored value of
            // length 20 is parsed as its 18 inner characters; a one-character value makes
            // substring throw, which the catch turns into null.
            logininfo = logininfo.substring(1, logininfo.length() - 1);
            DatabaselinkInfo login = JSONUtils.parse(logininfo, DatabaselinkInfo.class);
            // Runs after parsing, so the record's columns replace any protocol, IP or port values
            // that came from the JSON.
            setIpPort(databaselink, login);
            return login;
        } catch (Exception e) {
            log.error("getDatabaselinkInfo error", e);
        }
        return null;
    }

    private static void setIpPort(DynamicObject databaselink, DatabaselinkInfo login) {
        String http_protocal = databaselink.getString("http_protocal");
        String server_ip = databaselink.getString("server_ip");
        String server_port = databaselink.getString("server_port");

        login.setHttpProtocal(http_protocal);
        login.setServerIp(server_ip);
        login.setServerPort(server_port);
    }

    public static DatabaselinkInfo getDatabaselinkInfoByOlap(DynamicObject databaselink) {
        if (null == databaselink) {
            return null;
        }
        try {
            DatabaselinkInfo login = new DatabaselinkInfo();
            setIpPort(databaselink, login);
            login.setWeb_app(databaselink.getString("web_app"));

            login.setUser(databaselink.getString("user"));
            // The newpwd column becomes the app secret, which EPDMOlapManagerHelper later uses as
            // the OLAP password.
            login.setAppSecret(databaselink.getString("newpwd"));
            return login;
        } catch (Exception e) {
            log.error("getDatabaselinkInfo error", e);
        }
        return null;
    }
}
