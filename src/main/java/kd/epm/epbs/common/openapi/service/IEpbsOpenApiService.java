/*
 * Contract for an open API service: getUrl names the remote web API and execute runs it locally.
 * The default invokeApi returns null unless overridden.
 */
package kd.epm.epbs.common.openapi.service;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.util.epdm.ITenantInfo;

/**
 * descrip: API接口
 */
public interface IEpbsOpenApiService<T,R> {

    String getUrl();

    CustomApiResult<R> execute(T params);

    default CustomApiResult<R> invokeApi(ITenantInfo info, T params){
        return null;
    }
}
