// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

/**
 * A connection to the OLAP server named by the connection string's Data Source, in the database
 * of its Initial Catalog. Credentials are set on the connection. With NestedOpenClose=true, Open
 * and Close nest (only the outermost Close closes).
 */
public class OlapConnection {

    private final String connectionString;
    private final OlapConnectionStringBuilder settings;
    private String userName;
    private String password;
    private boolean open;
    private int depth;

    public OlapConnection(String connectionString) {
        this.connectionString = connectionString;
        this.settings = new OlapConnectionStringBuilder(connectionString);
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Fails when the connection string names no provider or data source, or no user is set.
     */
    public void Open() {
        if (isBlank(settings.get(OlapConnectionStringBuilder.PROVIDER))) {
            throw new IllegalStateException("The OLAP connection has no provider.");
        }
        if (isBlank(settings.get(OlapConnectionStringBuilder.DATA_SOURCE))) {
            throw new IllegalStateException("The OLAP connection has no data source.");
        }
        if (isBlank(userName)) {
            throw new IllegalStateException("The OLAP connection has no user name.");
        }
        if (open) {
            if (isNested()) {
                depth++;
            }
            return;
        }
        open = true;
        depth = 1;
    }

    public void Close() {
        if (!open) {
            return;
        }
        if (isNested() && --depth > 0) {
            return;
        }
        open = false;
        depth = 0;
    }

    boolean isOpen() {
        return open;
    }

    private boolean isNested() {
        return Boolean.parseBoolean(settings.get(OlapConnectionStringBuilder.NESTED_OPEN_CLOSE));
    }

    OlapServer.Database database() {
        String catalog = settings.get(OlapConnectionStringBuilder.INITIAL_CATALOG);
        return OlapServer.database(settings.get(OlapConnectionStringBuilder.DATA_SOURCE), catalog == null ? "" : catalog);
    }

    String catalog() {
        return settings.get(OlapConnectionStringBuilder.INITIAL_CATALOG);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
