package kd.epm.epbs.common.util;

import java.util.function.Consumer;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;

/**
 * 事务工具：在事务中执行一段操作，异常时回滚并原样抛出。
 */
public class TXUtils {

	private TXUtils() {
	}

	/**
	 * Joins the current transaction, or starts one when there is none.
	 */
	public static void required(Consumer<TXHandle> consumer) {
		try (TXHandle tx = TX.required()) {
			execute(tx, consumer);
		}
	}

	/**
	 * Runs in a transaction of its own, committed or rolled back independently of the caller's.
	 */
	public static void requiresNew(Consumer<TXHandle> consumer) {
		try (TXHandle tx = TX.requiresNew()) {
			execute(tx, consumer);
		}
	}

	public static void requiresNew(String name, Consumer<TXHandle> consumer) {
		try (TXHandle tx = TX.requiresNew(name)) {
			execute(tx, consumer);
		}
	}

	private static void execute(TXHandle tx, Consumer<TXHandle> consumer) {
		try {
			consumer.accept(tx);
		} catch (RuntimeException | Error e) {
			tx.markRollback();
			throw e;
		}
	}
}
