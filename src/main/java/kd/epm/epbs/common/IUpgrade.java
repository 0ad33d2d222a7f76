/*
 * A code upgrade step that UpgradeServiceHelper creates from its class name and runs.
 */
package kd.epm.epbs.common;

import kd.epm.epbs.common.util.EpbsOperationResult;

public interface IUpgrade {

    /**
     * 执行入口
     */
    EpbsOperationResult excute();

}
