// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * HTTP through the JDK client.
 */
public class HttpClientUtils {

	private static final int CONN_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	public static String postjson(String url, Map<String, String> header, String json) throws IOException {
		return postjson(url, header, json, CONN_TIMEOUT, READ_TIMEOUT);
	}

	/**
	 * Posts the JSON body with the headers and returns the response body as text.
	 */
	public static String postjson(String url, Map<String, String> header, String json, int connectionTimeout,
			int readTimeout) throws IOException {
		HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofMillis(connectionTimeout)).build();
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofMillis(readTimeout))
				.POST(HttpRequest.BodyPublishers.ofString(json == null ? "" : json, StandardCharsets.UTF_8));
		boolean hasContentType = false;
		if (header != null) {
			for (Map.Entry<String, String> e : header.entrySet()) {
				builder.header(e.getKey(), e.getValue());
				hasContentType |= "content-type".equalsIgnoreCase(e.getKey());
			}
		}
		if (!hasContentType) {
			builder.header("Content-Type", "application/json;charset=UTF-8");
		}
		try {
			HttpResponse<String> response = client.send(builder.build(),
					HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			return response.body();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
