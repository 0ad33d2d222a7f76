/*
 * Performs a remote login against another environment's open API with two HTTP POSTs, and also
 * invokes arbitrary JSON APIs there. getLoginToken first trades the app id and secret for an app
 * token, then sends that token with the user's mobile and password to get an access token.
 * extractResponseData unwraps each reply and throws when its state is not "success". Every failure
 * in that chain surfaces as one KDBizException with a localized message. invoke instead turns
 * errors into failed CustomApiResult values.
 */
package kd.epm.epbs.common.openapi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.ErrorCodeUtils;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.util.HttpClientUtils;
import kd.epm.epbs.common.util.JSONUtils;
import kd.epm.epbs.common.util.Pair;

public class AppOpenApiTokenHelper {
    private static final Log LOG = LogFactory.getLog(AppOpenApiTokenHelper.class);

    private static final int HTTP_CONN_TIMEOUT = 3000;
    private static final int HTTP_READ_TIMEOUT = 10000;
    private static final int HTTP_FILEUPLOAD_TIMEOUT = 600000;
    /**
     * Reads accountId and accountName from a map into a pair. It is volatile, so any reassignment
     * is visible to other threads.
     */
    private static volatile Function<Map<String, Object>, Pair<String, String>> toAccountInfo = x -> new Pair<>((String) x.get("accountId"), (String) x.get("accountName"));
    /**
     * A shared static header map that carries only the JSON content type and is sent by both token
     * calls.
     */
    private static Map<String, String> REST_HEADER = new HashMap<>(8);

    static {
        REST_HEADER.put("Content-Type", "application/json");
    }


    public static String getLoginToken(String targetDomainContextUrl, String accountId, String loginUserMobile, String password,  String appId, String appPwd) {
        // The order matters: the access-token request needs the app token returned by the first
        // call.
        try {
            String appToken = getAppToken(targetDomainContextUrl, accountId, appId, appPwd);
            return getAccessToken(targetDomainContextUrl, accountId, appToken, loginUserMobile, password);
        } catch (Exception e) {

            // Logs the URL, account and mobile, but not the password.
            LOG.error(String.format("failed_remote_login: url: %s, accountId: %s, loginMobile: %s", targetDomainContextUrl, accountId, loginUserMobile), e);
            // The original exception is kept as the cause, while callers see only the generic
            // message from loginRemoteFailed.
            throw new KDBizException(e, ErrorCodeUtils.getSystemErrorCode(loginRemoteFailed()));
        }
    }


    public static  CustomApiResult<Object> invoke(String apiUrl,Map<String, Object> requestData,Map<String, String> header)  {
        try{
            // Uses the caller's headers and the postjson overload without the explicit timeouts
            // the token calls pass.
            String result=HttpClientUtils.postjson(apiUrl, header, JSONUtils.toJson(requestData));
            return JSONUtils.parse(result,CustomApiResult.class);
        }
        catch (KDBizException e){
            // Business exceptions map to Login_Error, whose message is in the displayable set. All
            // other exceptions are logged and map to E099, which stays masked.
            return CustomApiResult.fail(AppOpenApiError.Login_Error,e.getMessage());
        }
        catch (Exception e){
            LOG.error(String.format("invokeOpenApi error. %s,%s",apiUrl,requestData),e);
            return CustomApiResult.fail(AppOpenApiError.E099,e.getMessage());
        }
    }


    /**
     * 调用AppToken接口，获取应用token
     *
     * @return token 码
     */
    private static String getAppToken(String targetDomainContextUrl, String accountId, String appId, String appPwd) throws IOException {
        Map<String, Object> requestBody = new HashMap<>(6);
        requestBody.put("appId", appId);
        requestBody.put("appSecuret", appPwd);
        requestBody.put("accountId", accountId);
        requestBody.put("language", "zh_CN");

        String response = HttpClientUtils.postjson(targetDomainContextUrl + "/api/getAppToken.do",
                REST_HEADER, JSONUtils.toJson(requestBody), HTTP_CONN_TIMEOUT, HTTP_READ_TIMEOUT);
        return (String) extractResponseData(response).get("app_token");
    }

    /**
     * 调用Login接口，获取访问令牌（用来代表用户的令牌）
     *
     * @param appToken 应用 appToken 码
     * @return access_token 码
     * @throws IOException 网络问题
     */
    private static String getAccessToken(String targetDomainContextUrl,
                                         String accountId,
                                         String appToken,
                                         String loginUserMobile,
                                         String password) throws IOException {
        Map<String, Object> requestBody = new HashMap<>(5);
        requestBody.put("user", loginUserMobile);
        requestBody.put("password", password);
        requestBody.put("apptoken", appToken);
        requestBody.put("accountId", accountId);
        requestBody.put("logintype", "2");

        String response = HttpClientUtils.postjson(targetDomainContextUrl + "/api/login.do",
                REST_HEADER, JSONUtils.toJson(requestBody), HTTP_CONN_TIMEOUT, HTTP_READ_TIMEOUT);
        return (String) extractResponseData(response).get("access_token");
    }

    /**
     * 从 HTTP 响应信息中提取出返回数据，如遇失败信息直接抛异常
     *
     * @param response HTTP响应信息
     * @return 返回数据
     */
    private static Map<String, Object> extractResponseData(String response) {
        Map<String, Object> responseBody = JSONUtils.parse(response, Map.class);
        // Comparing from the literal side means a missing state also falls to the throw, where a
        // missing errorMsg becomes a null message.
        if ("success".equals(responseBody.get("state"))) {
            return (Map<String, Object>) responseBody.get("data");
        } else {
            throw new KDBizException((String) responseBody.get("errorMsg"));
        }
    }


    /**
     * Public so callers can reuse the same login-failure text.
     */
    public static  String  loginRemoteFailed(){
        return ResManager.loadKDString("登录远程环境鉴权失败，请检查远程环境第三方应用配置、网络以及登录账号是否正确。","AppOpenApiTokenHelper_1",
                "epm-epml-business", new Object[0]);
    }
}
