/*
 * Builds a ClickHouse JDBC URL from a configuration object, read through the inherited getString
 * and getInt helpers. getURL checks host and port and fixes 10-minute connect and socket timeouts.
 * It then passes the URL through getCharset and getTimezone in that order, and each of these
 * appends one optional parameter. getKdDBType returns null for this type.
 */
package kd.epm.epbs.common.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBType;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.DBTypeEnum;
import kd.epm.epbs.common.util.D;

public class KDClickHouseDataSource extends AbsDataSource {

    public KDClickHouseDataSource(DBTypeEnum type) {
        super(type);
    }

    @Override
    public DBType getKdDBType() {
        return null;
    }

    @Override
    public String getURL(Object cfg) {
        String server = getString(cfg, "server_ip");
        int port = getInt(cfg, "server_port");
        if (StringUtils.isEmpty(server)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。",
                    "KDClickHouseDataSource_1", "epm-epml-common", new Object[0]));
        }
        // Any port below 1000 is rejected, so 0 and other low values fail before a URL is built.
        if (port < 1000) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。",
                    "KDClickHouseDataSource_2", "epm-epml-common", new Object[0]));
        }
        String database = getString(cfg, "sql_database");
        String url = "jdbc:clickhouse://" + server + ":" + port + "/" + database + "?connectTimeout=600000&socketTimeout=600000";
        url = getCharset(cfg, url);
        url = getTimezone(cfg, url);
        return url;
    }

    /**
     * The timezone comes from the attr1 field and is URL-encoded. Because the URL already holds
     * '?', it is appended with '&'. If serverTimezone= is already present, for example carried in
     * through the charset value, this throws instead of adding a second one.
     */
    private String getTimezone(Object cfg, String url) {
        String serverTimezone = getString(cfg, "attr1");
        if (serverTimezone != null) {
            if (url.contains("?")) {
                if (url.contains("serverTimezone=")) {
                    throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("字符集设置值中已经包含时区信息，不能重复设置时区。",
                            "KDClickHouseDataSource_3", "epm-epml-common", new Object[0]));
                }

                url = url + "&serverTimezone=" + encode(serverTimezone);
            } else {
                url = url + "?serverTimezone=" + encode(serverTimezone);
            }
        }
        return url;
    }

    private String getCharset(Object cfg, String url) {
        String charset = getString(cfg, "charset");
        if (charset != null) {
            url = url + "&characterEncoding=" + charset;
        }
        return url;
    }

    /**
     * The checked encoding exception is rethrown unchecked through D.e.
     */
    private String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw D.e(e);
        }
    }

}
