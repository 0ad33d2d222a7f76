// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.olap.dataSources;

import kd.bos.olap.common.PropertyBag;

/**
 * Runs one command on a connection. A connection that is not open is opened for the command and
 * closed after it.
 */
public class OlapCommand {

    private final OlapConnection connection;
    private final MetadataCommandInfo metadataCommand;
    private final FunctionCommandInfo functionCommand;

    public OlapCommand(OlapConnection connection, MetadataCommandInfo commandInfo) {
        this.connection = connection;
        this.metadataCommand = commandInfo;
        this.functionCommand = null;
    }

    public OlapCommand(OlapConnection connection, FunctionCommandInfo commandInfo) {
        this.connection = connection;
        this.metadataCommand = null;
        this.functionCommand = commandInfo;
    }

    /** Runs a metadata command. */
    public void executeNonQuery() {
        if (metadataCommand == null) {
            throw new IllegalStateException("executeNonQuery needs a metadata command.");
        }
        run(() -> {
            connection.database().apply(metadataCommand, connection.catalog());
            return null;
        });
    }

    /** Runs a function command; its result. */
    public PropertyBag executeFunction() {
        if (functionCommand == null) {
            throw new IllegalStateException("executeFunction needs a function command.");
        }
        return run(() -> connection.database().call(functionCommand));
    }

    private <T> T run(java.util.function.Supplier<T> work) {
        boolean opened = false;
        if (!connection.isOpen()) {
            connection.Open();
            opened = true;
        }
        try {
            return work.get();
        } finally {
            if (opened) {
                connection.Close();
            }
        }
    }
}
