/*
 * Builds a MySQL JDBC URL from the configuration through the inherited getString and getInt
 * helpers, and reports DBType.MySQL. getURL checks host and port, then runs getCharset and
 * getTimezone in that order. The charset starts the query string with '?'. The timezone joins with
 * '&' when a '?' is already present and starts the query string otherwise.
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

public class MySQLDataSource extends AbsDataSource {

    public MySQLDataSource(DBTypeEnum type) {
        super(type);
    }

    @Override
    public String getURL(Object cfg) {
        String server = getString(cfg, "server_ip");
        int port = getInt(cfg, "server_port");
        if (StringUtils.isEmpty(server)) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库IP地址无效。",
                    "MySQLDataSource_1", "epm-epml-common", new Object[0]));
        }
        // Ports below 1000 are rejected before any URL is built.
        if (port < 1000) {
            throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("数据库端口无效。",
                    "MySQLDataSource_2", "epm-epml-common", new Object[0]));
        }
        String database = getString(cfg, "sql_database");
        // There is no query string yet, so the next steps decide whether '?' or '&' is used.
        String url = "jdbc:mysql://" + server + ":" + port + "/" + database;
        url = getCharset(cfg, url);
        url = getTimezone(cfg, url);

        return url;
    }

    /**
     * Example: charset utf8 and attr1 Asia/Shanghai give
     * ...?characterEncoding=utf8&serverTimezone=Asia%2FShanghai; with no charset the URL ends in
     * ?serverTimezone=Asia%2FShanghai.
     */
    private String getTimezone(Object cfg, String url) {
        String serverTimezone = getString(cfg, "attr1");
        if (serverTimezone != null) {
            if (url.contains("?")) {
                // Throws if serverTimezone= is already in the URL, for example carried in through
                // the charset value.
                if (url.contains("serverTimezone=")) {
                    throw new EpbsDBException(DataEngineErrorCode.ODS_1000, ResManager.loadKDString("字符集设置值中已经包含时区信息，不能重复设置时区。",
                            "MySQLDataSource_3", "epm-epml-common", new Object[0]));
                }

                url = url + "&serverTimezone=" + encode(serverTimezone);
            } else {
                url = url + "?serverTimezone=" + encode(serverTimezone);
            }
        }
        return url;
    }

    @Override
    public DBType getKdDBType() {
        return DBType.MySQL;
    }

    private String getCharset(Object cfg, String url) {
        String charset = getString(cfg, "charset");
        if (charset != null) {
            url = url + "?characterEncoding=" + charset;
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
