/*
 * Holds the tenant code, account id and self flag of one collaborating tenant, and forwards web
 * API calls to that tenant. invoke loads a dispatch helper class by name through ReflectUtils and
 * calls its static invokeWebApi with tenant code, account id, API number and request map. A reply
 * that is already a CustomApiResult is returned as is. Otherwise its status, data, message and
 * errorCode entries are copied into a new result.
 */
package kd.epm.epbs.common.openapi.csty;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.util.ReflectUtils;
import kd.epm.epbs.common.util.epdm.ITenantInfo;

import org.apache.commons.lang.reflect.MethodUtils;

/**
 * descrip: 同时安装的协同租户信息
 */
public class CstyTenantInfo extends ITenantInfo<Map<String, Object>,Object> {

    private static final Log log = LogFactory.getLog(CstyTenantInfo.class);
    /**
     * Set true by the service helper when the tenant code and account id match the current request
     * context, in which case EpbsOpenApiService runs the call locally instead of calling invoke.
     */
    private boolean isSelf;

    private String tenantCode;

    private String accountId;

    @Override
    public boolean isSelf() {
        return isSelf;
    }

    @Override
    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public Object invoke(String webApiNumber, Map<String, Object> requestData) {
        try {
            Object res = MethodUtils.invokeStaticMethod(ReflectUtils.getClazz("kd.bos.servicehelper.ctsy.CtsyApiDispatchServiceHelper"),
                    "invokeWebApi",
                    new Object[]{getTenantCode(), getAccountId(), webApiNumber, requestData});
            if(res instanceof CustomApiResult){
                return res;
            }
            // Any other reply is treated as a map; a reply of another type fails this cast and
            // ends in the Throwable branch below as a wrapped business error.
            Map<String, Object> res2 = (Map<String, Object>) res;
            CustomApiResult rest = new CustomApiResult<>();
            rest.setStatus((Boolean) res2.get("status"));
            rest.setData(res2.get("data"));
            rest.setMessage((String) res2.get("message"));
            rest.setErrorCode((String) res2.get("errorCode"));
            return rest;
        } catch (KDBizException e) {
            // Business exceptions raised during the call pass through unchanged, without logging
            // or rewrapping.
            throw e;
        }catch (Throwable e){
            log.error(e);
            // Reflection wraps an exception thrown by invokeWebApi in InvocationTargetException,
            // so the inner one is used to put the real cause's message into the localized error.
            if(e instanceof InvocationTargetException){
                e = ((InvocationTargetException) e).getTargetException();
            }
            throw new KDBizException(ResManager.loadKDString("调用接口失败，请联系管理员：%s", "CstyTenantInfo_1",
                    "epm-epbs-common", e.getMessage()));
        }
    }
}
