/*
 * Fallback service with no URL whose execute always fails with error code "error" and a fixed
 * message. Its private constructor leaves INSTANCE as the single shared object.
 */
package kd.epm.epbs.common.openapi.service;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;

/**
 * 空实现
 */
public class EmptyCommonWebApiService implements IEpbsOpenApiService<OpenApiRequest, Object> {

    public static final IEpbsOpenApiService INSTANCE = new EmptyCommonWebApiService();

    private EmptyCommonWebApiService() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public CustomApiResult<Object> execute(OpenApiRequest params) {
        return CustomApiResult.fail("error","No implementation interface currently available.");
    }
}
