/*
 * Describes one API method: the test flag is fixed when it is constructed, while the return
 * parameter, details and full method info start as null and are filled in by setters. The
 * parameter list has no setter, so getParameterNames hands out the one list, which callers append
 * to in place.
 */
package kd.epm.epbs.common.apitest.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 @ApiTestMethod 的方法：方法名、描述、可否测试、返回值、参数及说明
 */
public class MethodVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private boolean test;

	private ParameterVO returnParameter;

	private String details;

	private String fullMethodInfo;

	/**
	 * The parameters in declaration order; filled in by the scan.
	 */
	private List<ParameterVO> parameterNames = new ArrayList<>();

	public MethodVO(String name, String description, boolean test) {
		super(name, description);
		this.test = test;
	}

	public boolean isTest() {
		return test;
	}

	public ParameterVO getReturnParameter() {
		return returnParameter;
	}

	public void setReturnParameter(ParameterVO returnParameter) {
		this.returnParameter = returnParameter;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getFullMethodInfo() {
		return fullMethodInfo;
	}

	public void setFullMethodInfo(String fullMethodInfo) {
		this.fullMethodInfo = fullMethodInfo;
	}

	public List<ParameterVO> getParameterNames() {
		return parameterNames;
	}
}
