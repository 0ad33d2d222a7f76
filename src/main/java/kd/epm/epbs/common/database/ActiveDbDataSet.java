/*
 * Wraps an open JDBC result set, with its statement and connection, as a kd.bos.algo data set that
 * reads rows lazily. Row metadata comes from the result set through EpdmDataSet, and each row is
 * wrapped as an EpdmDataSetRow. The three JDBC resources stay open until realClose passes them to
 * DbQueryUtils.close.
 */
package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

import kd.bos.algo.Algo;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.algo.dataset.InnerRowIterator;
import kd.bos.algo.env.Environment;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;

public class ActiveDbDataSet extends AbstractDataSet {

    private final Connection conn;

    private final ResultSet rs;

    private final Statement stmt;

    /**
     * Receives resources that are already open. Only realClose releases them.
     */
    public ActiveDbDataSet(Connection conn, ResultSet rs, Statement stmt) {
        super("ActiveDbDataSet", (Environment)(Object)Algo.create(ActiveDbDataSet.class.getName()));
        this.conn = conn;
        this.rs = rs;
        this.stmt = stmt;
    }

    public Connection getConn() {
        return conn;
    }

    public ResultSet getRs() {
        return rs;
    }

    public Statement getStmt() {
        return stmt;
    }

    /**
     * Column metadata is derived from rs alone. A SQLException is rethrown as DS_1004.
     */
    protected RowMeta createTargetRowMeta() {
        try {
            return new EpdmDataSet(null, rs, null, null).getRowMeta();
        } catch (SQLException e) {
            throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
        }
    }

    protected InnerRowIterator createIterator() {
        // Reads one row ahead, so hasNext may be asked any number of times before next.
        return new InnerRowIterator() {
            private Row row;

            @Override
            public boolean hasNext() {
                try {
                    // A null row means nothing is buffered, so rs.next advances only when the
                    // buffer is empty. Repeated hasNext calls therefore do not skip rows.
                    if (null == row && rs.next()) {
                        row = new EpdmDataSetRow(rs, getRowMeta());
                    }
                    return null != row;
                } catch (SQLException e) {
                    throw new EpbsDBException(DataEngineErrorCode.DS_1004, e.getMessage(), e);
                }
            }

            @Override
            public Row next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing the buffer makes the next hasNext call read a fresh row.
                Row next = row;
                row = null;
                return next;
            }
        };
    }

    public void realClose() {
        DbQueryUtils.close(rs, stmt, conn);
    }
}
