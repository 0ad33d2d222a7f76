/*
 * Holds the connection details of a database link as plain strings and builds the base URL of the
 * remote service from them in getContextUrl. The object is Serializable, and the derived URL is
 * marked for Jackson to skip, so only the stored fields are written out; changing a field changes
 * the next URL built, since nothing is cached.
 */
package kd.epm.epbs.common.util.epdm;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 数据库连接（集成平台/多维服务）的登录信息
 */
public class DatabaselinkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String httpProtocal;

	private String serverIp;

	private String serverPort;

	private String web_app;

	private String user;

	private String appSecret;

	private String accountId;

	private String appId;

	public String getHttpProtocal() {
		return httpProtocal;
	}

	public void setHttpProtocal(String httpProtocal) {
		this.httpProtocal = httpProtocal;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getWeb_app() {
		return web_app;
	}

	public void setWeb_app(String web_app) {
		this.web_app = web_app;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * protocol://ip[:port][/webapp], e.g. "https", "10.0.0.1", "8022", "ierp" give
	 * "https://10.0.0.1:8022/ierp". The protocol defaults to http and may be given with "://"; an
	 * empty port or web app is left out, and slashes around the web app are trimmed.
	 */
	@JsonIgnore
	public String getContextUrl() {
		String protocol = isBlank(httpProtocal) ? "http" : httpProtocal.trim();
		if (protocol.endsWith("://")) {
			protocol = protocol.substring(0, protocol.length() - 3);
		}
		StringBuilder url = new StringBuilder(protocol).append("://");
		if (serverIp != null) {
			url.append(serverIp.trim());
		}
		if (!isBlank(serverPort)) {
			url.append(':').append(serverPort.trim());
		}
		// Only a port or web app that is non-blank after trimming is added, so "  " adds no ":"
		// and no "/".
		if (!isBlank(web_app)) {
			String app = web_app.trim();
			// These loops strip any number of slashes from both ends: "//ierp/" gives "ierp".
			while (app.startsWith("/")) {
				app = app.substring(1);
			}
			while (app.endsWith("/")) {
				app = app.substring(0, app.length() - 1);
			}
			// A web app made only of slashes, such as "/", is empty after trimming, so no bare "/"
			// is added at the end.
			if (!app.isEmpty()) {
				url.append('/').append(app);
			}
		}
		return url.toString();
	}

	/**
	 * Whitespace-only text counts as blank, the same as null.
	 */
	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
