// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.entity.operate.result;

/**
 * A message produced by an operation.
 */
public interface IOperateInfo {

	String getMessage();
}
