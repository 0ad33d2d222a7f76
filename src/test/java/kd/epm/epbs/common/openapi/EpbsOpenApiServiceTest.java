/*
 * Tests EpbsOpenApiService.invokeApi against ISC database links pointing at an HTTP server on the
 * loopback address. An http-type link makes the call over HTTP: it gets an app token, logs in, and
 * sends the access token in a header. A self-type link runs execute in place. A link with the
 * wrong secret fails with the login-failed message. Each link is saved as a record, then read back
 * through DatabaselinkHelper.
 */
package kd.epm.epbs.common.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.openapi.bean.EpbsCommonWebApiRequest;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;
import kd.epm.epbs.common.openapi.service.EpbsOpenApiService;
import kd.epm.epbs.common.util.epdm.DatabaselinkHelper;
import kd.epm.epbs.common.util.epdm.IscTenantInfo;

public class EpbsOpenApiServiceTest {

    /**
     * The "local " prefix in execute's result makes an in-place run easy to tell apart from an
     * HTTP answer.
     */
    static class QueryApi extends EpbsOpenApiService<EpbsCommonWebApiRequest> {
        @Override
        public String getUrl() {
            return "/v2/epbs/apiquery";
        }

        @Override
        public CustomApiResult<Object> execute(OpenApiRequest params) {
            CustomApiResult<Object> r = new CustomApiResult<>();
            r.setStatus(true);
            r.setData("local " + params.getOpType());
            return r;
        }
    }

    /** A remote environment: app token, login, and one API that echoes what it got with the caller's token. */
    private static HttpServer remote() throws Exception {
        // Binds to loopback on port 0, so the system picks a free port; link reads the actual
        // address back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            Map<String, Object> req = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            Map<String, Object> res = new HashMap<>();
            // An app token is issued only when appSecuret equals "secret", and the token is "AT-"
            // plus the appId. For example, appId apiapp gives AT-apiapp.
            if (path.equals("/api/getAppToken.do") && "secret".equals(req.get("appSecuret"))) {
                res.put("state", "success");
                res.put("data", Collections.singletonMap("app_token", "AT-" + req.get("appId")));
            } else if (path.equals("/api/login.do")) {
                res.put("state", "success");
                res.put("data", Collections.singletonMap("access_token", req.get("user") + "@" + req.get("apptoken")));
            } else if (path.equals("/kapi/v2/epbs/apiquery")) {
                res.put("status", true);
                res.put("data", ex.getRequestHeaders().getFirst("accesstoken") + " " + JSON.toJSONString(req));
            } else {
                res.put("state", "error");
                res.put("errorMsg", "refused " + path);
            }
            byte[] out = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared before writing, and close ends the exchange.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return server;
    }

    /**
     * Saves an isc_database_link record aimed at the server and returns its id. database_type
     * picks self or http. attr_e1 holds a JSON array with a single login object carrying user,
     * account, app id and secret.
     */
    private static long link(HttpServer server, String number, String type, String secret) {
        DynamicObject d = BusinessDataServiceHelper.newDynamicObject("isc_database_link");
        d.set("number", number);
        d.set("database_type", type);
        d.set("http_protocal", "http");
        d.set("server_ip", server.getAddress().getAddress().getHostAddress());
        d.set("server_port", server.getAddress().getPort());
        Map<String, Object> login = new HashMap<>();
        login.put("user", "apiuser");
        login.put("accountId", "apiacc");
        login.put("appId", "apiapp");
        login.put("appSecret", secret);
        d.set("attr_e1", "[" + JSON.toJSONString(login) + "]");
        SaveServiceHelper.save(new DynamicObject[] {d});
        return d.getLong("id");
    }

    @Test
    public void apiRunsLocallyForSelfAndOverHttpForRemoteLinks() throws Exception {
        RequestContext.create().setUserId("50001");
        HttpServer server = remote();
        try {
            QueryApi api = new QueryApi();
            EpbsCommonWebApiRequest request = new EpbsCommonWebApiRequest();
            request.setOpType("count");
            request.setFormId("apiform");

            IscTenantInfo remote = DatabaselinkHelper.getIscTenantInfo(link(server, "apiremote", "http", "secret"));
            assertFalse(remote.isSelf());
            CustomApiResult<Object> r = api.invokeApi(remote, request);
            assertTrue(r.getStatus());
            // The echo shows the token was obtained through login with the app token. The body
            // puts opType at the top level and formId under params.
            assertEquals("apiuser@AT-apiapp {\"opType\":\"count\",\"params\":{\"formId\":\"apiform\"}}", r.getData());

            IscTenantInfo self = DatabaselinkHelper.getIscTenantInfo(link(server, "apiself", "self", "secret"));
            assertTrue(self.isSelf());
            // Through invokeApi the self link runs execute in place. The direct invoke on the same
            // self link still goes over HTTP and echoes {"a":1} with the login token.
            assertEquals("local count", api.invokeApi(self, request).getData());
            assertEquals("apiuser@AT-apiapp {\"a\":1}", self.invoke(api.getUrl(), Collections.singletonMap("a", 1)).getData());

            // With secret "wrong" the app-token step gets an error, and invokeApi throws
            // KDBizException carrying loginRemoteFailed's message.
            IscTenantInfo refused = DatabaselinkHelper.getIscTenantInfo(link(server, "apirefused", "http", "wrong"));
            try {
                api.invokeApi(refused, request);
                fail();
            } catch (KDBizException e) {
                assertEquals(AppOpenApiTokenHelper.loginRemoteFailed(), e.getMessage());
            }
        } finally {
            // Stops the server even when an assertion fails, so the port is not left open.
            server.stop(0);
        }
    }
}
