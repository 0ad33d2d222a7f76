// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DBType;
import kd.bos.db.H2Store;

/** The data-center configuration of a route; in the stand-in every route reaches the in-process store. */
public class DBConfig {
	private static final Map<String, DBConfig> REGISTERED = new ConcurrentHashMap<>();

	private final String routeKey;
	private final DBType dbType;
	private final String ip;
	private final int port;
	private final String schema;
	private final String user;
	private final String password;

	private DBConfig(String routeKey, DBType dbType, String ip, int port, String schema, String user, String password) {
		this.routeKey = routeKey;
		this.dbType = dbType;
		this.ip = ip;
		this.port = port;
		this.schema = schema;
		this.user = user;
		this.password = password;
	}

	/** The configurations of a route for a tenant and account: the one registered for it, else the one store, for any non-empty route. */
	public static List<DBConfig> loadFromDataCenter(String tenantId, String routeKey, String accountId, boolean readOnly) {
		List<DBConfig> list = new ArrayList<>(1);
		if (routeKey != null && !routeKey.isEmpty()) {
			DBConfig registered = REGISTERED.get(routeKey);
			list.add(registered != null ? registered : new DBConfig(routeKey, DBType.H2, H2Store.HOST, H2Store.PORT, H2Store.SCHEMA, H2Store.USER, H2Store.PASSWORD));
		}
		return list;
	}

	/** Gives a route a data-center configuration of its own: a database of the given type at the given address. */
	public static void register(String routeKey, DBType dbType, String ip, int port, String schema, String user, String password) {
		REGISTERED.put(routeKey, new DBConfig(routeKey, dbType, ip, port, schema, user, password));
	}

	public String getRouteKey() {
		return routeKey;
	}

	public DBType getDBType() {
		return dbType;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getSchema() {
		return schema;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
