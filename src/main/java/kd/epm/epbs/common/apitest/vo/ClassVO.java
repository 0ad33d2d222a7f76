/*
 * Adds a feature and a method list to BaseVO; the list starts empty and is returned as is, so
 * callers can fill it in place, or setMethods can replace it.
 */
package kd.epm.epbs.common.apitest.vo;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.apitest.enums.ApiTestFeatureEnum;

/**
 * 带 @ApiTest 的类：类全名、描述、特性及其API方法
 */
public class ClassVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private ApiTestFeatureEnum feature;

	private List<MethodVO> methods = new ArrayList<>();

	public ClassVO(String name, String description, ApiTestFeatureEnum feature) {
		super(name, description);
		this.feature = feature;
	}

	public ApiTestFeatureEnum getFeature() {
		return feature;
	}

	public List<MethodVO> getMethods() {
		return methods;
	}

	public void setMethods(List<MethodVO> methods) {
		this.methods = methods;
	}
}
