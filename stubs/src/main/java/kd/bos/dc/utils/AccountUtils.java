// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.dc.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dc.api.model.Account;

/**
 * The accounts of this environment: those added with addAccount.
 */
public class AccountUtils {

	private static final List<Account> ACCOUNTS = new CopyOnWriteArrayList<>();

	public static List<Account> getAllAccountsOfCurrentEnv() {
		return new ArrayList<>(ACCOUNTS);
	}

	/**
	 * Adds the account, replacing one with the same account id.
	 */
	public static void addAccount(Account account) {
		ACCOUNTS.removeIf(a -> a.getAccountId() != null && a.getAccountId().equals(account.getAccountId()));
		ACCOUNTS.add(account);
	}
}
