/*
 * One action with no arguments or result, usable as a lambda.
 */
package kd.epm.epbs.common.cache;

/**
 * 在锁内执行的操作
 */
@FunctionalInterface
public interface IOperation {

    void operateEvent();
}
