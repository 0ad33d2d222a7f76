/*
 * Carries a query failure as a KDBizException that holds only a message.
 */
package kd.epm.epbs.common.database;

import kd.bos.exception.KDBizException;

/**
 * 报表数据库数据查询异常
 */
public class EPDMQueryException extends KDBizException {
    /**
     * 构造函数
     *
     * @param message 异常信息
     */
    public EPDMQueryException(String message) {
        super(message);
    }

}
