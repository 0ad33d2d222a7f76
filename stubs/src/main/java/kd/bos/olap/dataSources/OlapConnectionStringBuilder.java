// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds (and reads) an OLAP connection string: "Key=value;" pairs; a value holding ';', '=' or
 * '"' is written in double quotes with inner quotes doubled.
 */
public class OlapConnectionStringBuilder {

    static final String PROVIDER = "Provider";
    static final String DATA_SOURCE = "Data Source";
    static final String INITIAL_CATALOG = "Initial Catalog";
    static final String APPLICATION_NAME = "Application Name";
    static final String TENANT_ID = "Tenant Id";
    static final String TIMEOUT = "Timeout";
    static final String FOR_TEST = "ForTest";
    static final String LANGUAGE = "Language";
    static final String NESTED_OPEN_CLOSE = "NestedOpenClose";

    private final Map<String, String> values = new LinkedHashMap<>();

    public OlapConnectionStringBuilder() {
    }

    public OlapConnectionStringBuilder(String connectionString) {
        setConnectionString(connectionString);
    }

    /** Takes every pair of the given connection string, replacing values already set. */
    public void setConnectionString(String connectionString) {
        if (connectionString == null) {
            return;
        }
        int i = 0;
        int n = connectionString.length();
        while (i < n) {
            int eq = connectionString.indexOf('=', i);
            if (eq < 0) {
                if (!connectionString.substring(i).trim().isEmpty()) {
                    throw new IllegalArgumentException("bad connection string: " + connectionString);
                }
                break;
            }
            String key = connectionString.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            int j = eq + 1;
            while (j < n && connectionString.charAt(j) == ' ') {
                j++;
            }
            if (j < n && connectionString.charAt(j) == '"') {
                j++;
                while (j < n) {
                    char c = connectionString.charAt(j);
                    if (c == '"') {
                        if (j + 1 < n && connectionString.charAt(j + 1) == '"') {
                            value.append('"');
                            j += 2;
                            continue;
                        }
                        j++;
                        break;
                    }
                    value.append(c);
                    j++;
                }
                int semi = connectionString.indexOf(';', j);
                i = semi < 0 ? n : semi + 1;
            } else {
                int semi = connectionString.indexOf(';', j);
                int end = semi < 0 ? n : semi;
                value.append(connectionString.substring(j, end).trim());
                i = end + 1;
            }
            if (!key.isEmpty()) {
                values.put(key, value.toString());
            }
        }
    }

    String get(String key) {
        return values.get(key);
    }

    public void setProvider(String provider) {
        values.put(PROVIDER, provider);
    }

    public void setDataSource(String dataSource) {
        values.put(DATA_SOURCE, dataSource);
    }

    public void setInitialCatalog(String initialCatalog) {
        values.put(INITIAL_CATALOG, initialCatalog);
    }

    public void setApplicationName(String applicationName) {
        values.put(APPLICATION_NAME, applicationName);
    }

    public void setTenantId(String tenantId) {
        values.put(TENANT_ID, tenantId);
    }

    public void setTimeout(int timeout) {
        values.put(TIMEOUT, String.valueOf(timeout));
    }

    public void setForTest(String forTest) {
        values.put(FOR_TEST, forTest);
    }

    public void setLanguage(String language) {
        values.put(LANGUAGE, language);
    }

    public void setNestedOpenClose(boolean nestedOpenClose) {
        values.put(NESTED_OPEN_CLOSE, String.valueOf(nestedOpenClose));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            String v = e.getValue() == null ? "" : e.getValue();
            if (v.indexOf(';') >= 0 || v.indexOf('=') >= 0 || v.indexOf('"') >= 0 || !v.equals(v.trim())) {
                v = '"' + v.replace("\"", "\"\"") + '"';
            }
            sb.append(e.getKey()).append('=').append(v).append(';');
        }
        return sb.toString();
    }
}
