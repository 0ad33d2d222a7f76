/*
 * An operation key paired with data of type T.
 */
package kd.epm.epbs.common.bean;

/**
 * 操作上下文：操作标识和数据
 */
public interface IContext<T> {

	String getOpKey();

	T getData();
}
