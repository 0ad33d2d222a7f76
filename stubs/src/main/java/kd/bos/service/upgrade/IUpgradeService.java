// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.service.upgrade;

/**
 * Code an app runs before and after the SQL of an upgrade.
 */
public interface IUpgradeService {

	UpgradeResult beforeExecuteSqlWithResult(String cloudId, String appId, String dbKey, String sqlFileName);

	UpgradeResult afterExecuteSqlWithResult(String cloudId, String appId, String dbKey, String sqlFileName);
}
