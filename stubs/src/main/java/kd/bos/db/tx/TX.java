// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.db.tx;

import kd.bos.db.H2Store;

/** Transactions on the in-process store, bound to the calling thread. */
public final class TX {

	private TX() {
	}

	/** Joins the thread's current transaction, or begins one when there is none. */
	public static TXHandle required() {
		return new TXHandle(H2Store.beginTx(false));
	}

	/** Begins a transaction of its own on a new connection; the current one, if any, waits until it closes. */
	public static TXHandle requiresNew() {
		return new TXHandle(H2Store.beginTx(true));
	}

	public static TXHandle requiresNew(String name) {
		return requiresNew();
	}
}
