/*
 * Base for services that run here or on another tenant. invokeApi calls execute when the tenant
 * info is marked self. Otherwise it sends the request's custom map under params and its op type
 * under opType to getUrl through the tenant info's invoke.
 */
package kd.epm.epbs.common.openapi.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;
import kd.epm.epbs.common.util.epdm.ITenantInfo;

public abstract class EpbsOpenApiService<T extends OpenApiRequest> implements IEpbsOpenApiService<OpenApiRequest,Object> {

    protected static final Log log = LogFactory.getLog(EpbsOpenApiService.class);


    @Override
    public CustomApiResult<Object> invokeApi(ITenantInfo info, OpenApiRequest params) {
        if(info.isSelf()){
            return execute(params);
        }
        Map<String, Object> req = new HashMap<>(16);
        req.put("params", params.getCustomMap());
        req.put("opType", params.getOpType());
        // The cast needs invoke to return a CustomApiResult, which CstyTenantInfo.invoke does for
        // every reply it returns.
        return (CustomApiResult) info.invoke(this.getUrl(), req);
    }
}
