// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db.tx;

import kd.bos.db.H2Store;

/** A handle on a transaction: close commits it, unless markRollback was called, then it rolls back. */
public class TXHandle implements AutoCloseable {
	private final H2Store.Tx tx;
	private boolean closed;

	TXHandle(H2Store.Tx tx) {
		this.tx = tx;
	}

	public void markRollback() {
		tx.markRollback();
	}

	@Override
	public void close() {
		if (!closed) {
			closed = true;
			tx.end();
		}
	}
}
