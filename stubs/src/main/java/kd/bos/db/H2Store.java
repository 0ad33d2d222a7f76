// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.schema.EntitySchema;

/**
 * The one in-process store of the stand-in: an H2 database in memory that holds the tables of
 * the entity schema (created on first use) and whatever SQL creates. Connections are bound to the
 * thread while a transaction (kd.bos.db.tx.TX) is open; otherwise each call runs on its own
 * auto-commit connection.
 */
public final class H2Store {
	public static final String URL = "jdbc:h2:mem:kdhost;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	public static final String HOST = "localhost";
	public static final int PORT = 0;
	public static final String SCHEMA = "public";
	public static final String USER = "sa";
	public static final String PASSWORD = "";

	private static volatile boolean initialized;
	private static final ThreadLocal<Deque<TxContext>> TXS = ThreadLocal.withInitial(ArrayDeque::new);

	private H2Store() {
	}

	@FunctionalInterface
	public interface Work<T> {
		T run(Connection conn) throws Exception;
	}

	/** Runs the work on the thread's transaction connection, or on a fresh auto-commit connection. */
	public static <T> T run(Work<T> work) {
		init();
		TxContext ctx = TXS.get().peek();
		try {
			if (ctx != null) {
				return work.run(ctx.conn);
			}
			try (Connection conn = open()) {
				return work.run(conn);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw fail(e);
		}
	}

	private static final ErrorCode SQL_ERROR = new ErrorCode("bos.db.sql", "{0}");

	/** An SQL failure as the host reports it: an unchecked KDException. */
	public static KDException fail(Exception e) {
		return new KDException(e, SQL_ERROR, e.getMessage());
	}

	private static Connection open() throws SQLException {
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	private static void init() {
		if (initialized) {
			return;
		}
		synchronized (H2Store.class) {
			if (initialized) {
				return;
			}
			try (Connection conn = open()) {
				EntitySchema.get().createTables(conn);
			} catch (SQLException e) {
				throw fail(e);
			}
			initialized = true;
		}
	}

	/** Binds the parameters in order, turning java.util.Date into a timestamp. */
	public static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, toJdbc(params[i]));
		}
	}

	public static Object toJdbc(Object v) {
		if (v instanceof java.util.Date && !(v instanceof java.sql.Timestamp) && !(v instanceof java.sql.Date)
				&& !(v instanceof java.sql.Time)) {
			return new java.sql.Timestamp(((java.util.Date) v).getTime());
		}
		if (v instanceof BigInteger) {
			return new java.math.BigDecimal((BigInteger) v);
		}
		if (v instanceof Enum) {
			return ((Enum<?>) v).name();
		}
		if (v instanceof Character || v instanceof CharSequence) {
			return v.toString();
		}
		return v;
	}

	/** Begins a transaction: joins the thread's current one unless a new one is asked for or none is open. */
	public static Tx beginTx(boolean requiresNew) {
		init();
		Deque<TxContext> stack = TXS.get();
		if (!requiresNew && !stack.isEmpty()) {
			return new Tx(stack.peek(), false);
		}
		try {
			Connection conn = open();
			conn.setAutoCommit(false);
			TxContext ctx = new TxContext(conn);
			stack.push(ctx);
			return new Tx(ctx, true);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	private static final class TxContext {
		final Connection conn;
		boolean rollbackOnly;

		TxContext(Connection conn) {
			this.conn = conn;
		}
	}

	/** One begin of a transaction; only the begin that opened it commits or rolls it back. */
	public static final class Tx {
		private final TxContext ctx;
		private final boolean owner;

		Tx(TxContext ctx, boolean owner) {
			this.ctx = ctx;
			this.owner = owner;
		}

		public void markRollback() {
			ctx.rollbackOnly = true;
		}

		public void end() {
			if (!owner) {
				return;
			}
			TXS.get().remove(ctx);
			try {
				if (ctx.rollbackOnly) {
					ctx.conn.rollback();
				} else {
					ctx.conn.commit();
				}
			} catch (SQLException e) {
				throw fail(e);
			} finally {
				try {
					ctx.conn.close();
				} catch (SQLException ignore) {
					// closing a finished connection
				}
			}
		}
	}
}
