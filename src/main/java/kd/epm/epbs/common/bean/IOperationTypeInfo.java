package kd.epm.epbs.common.bean;

/**
 * 操作类型：操作标识和名称
 */
public interface IOperationTypeInfo<T> {

	String getOpKey();

	T getName();

	/**
	 * The name as text in the current language.
	 */
	String getNameString();

	void setName(T name);
}
