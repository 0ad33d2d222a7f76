package kd.epm.epbs.common.bean;

/**
 * 应用类型
 */
public interface IAppType {

	/**
	 * 应用描述（当前语言）
	 */
	String getDesc();

	/**
	 * 应用编码
	 */
	String getAppNum();

	/**
	 * 应用id
	 */
	String getId();
}
