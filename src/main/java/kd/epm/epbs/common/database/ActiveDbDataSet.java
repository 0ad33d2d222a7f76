package kd.epm.epbs.common.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import kd.bos.algo.Algo;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.AbstractDataSet;
import kd.bos.algo.dataset.InnerRowIterator;
import kd.bos.algo.env.Environment;

public class ActiveDbDataSet extends AbstractDataSet {

    private final Connection conn;

    private final ResultSet rs;

    private final Statement stmt;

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

    protected RowMeta createTargetRowMeta() {
        return null;
    }

    protected InnerRowIterator createIterator() {
        return null;
    }

    public void realClose() {

    }
}
