/*
 * Tests how CtsyTenantServiceHelper resolves ctsy_tenant records. The record whose tenant and
 * account match the request context is self; the other is not. Data source numbers are found by
 * following a tenant's isclinkid to the isc_data_source whose dblink is that link. A web API call
 * runs in place for self and as the other tenant otherwise. IscServiceHelper reaches the data copy
 * service registered under iscb.
 */
package kd.epm.epbs.common.openapi.csty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.ctsy.CtsyApiDispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.openapi.bean.EpbsCommonWebApiRequest;
import kd.epm.epbs.common.openapi.bean.OpenApiRequest;
import kd.epm.epbs.common.openapi.service.EpbsOpenApiService;
import kd.epm.epbs.common.thirdapp.isc.IscServiceHelper;
import kd.epm.epbs.common.thirdapp.isc.bean.IscResult;

public class CtsyTenantServiceHelperTest {

    /** The integration platform's data copy service, as its app answers. */
    public static class DataCopyService {
        public Map<String, Object> testConnection(String number) {
            Map<String, Object> m = new HashMap<>();
            m.put("success", !number.startsWith("down"));
            m.put("message", number);
            return m;
        }

        public Map<String, Object> executeWithRealDataSource(String trigger, Map<String, Object> params, String source, String target) {
            Map<String, Object> m = new HashMap<>();
            m.put("success", true);
            m.put("execution_number", trigger + ":" + source + ">" + target);
            m.put("total_count", params.size());
            return m;
        }
    }

    /**
     * values are read as alternating field name and value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject d = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            d.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {d});
        return d;
    }

    @Test
    public void tenantsResolveToLocalOrRemoteSourcesAndApis() {
        // Tenant tenantt1 with account tenanta1 matches the tenantme record below, which makes
        // that record self.
        RequestContext rc = RequestContext.create();
        rc.setUserId("51001");
        rc.setTenantId("tenantt1");
        rc.setTenantCode("tenantcode");
        rc.setAccountId("tenanta1");
        DispatchServiceHelper.register("iscb", "ISCDataCopyService", new DataCopyService());
        DynamicObject down = save("isc_database_link", "number", "down_tenant", "database_type", "http");
        DynamicObject up = save("isc_database_link", "number", "up_tenant", "database_type", "http");
        // Each data source points at one link, so a tenant's link leads to exactly one data source
        // number.
        save("isc_data_source", "number", "TENANT_DOWN", "dblink", down);
        save("isc_data_source", "number", "TENANT_UP", "dblink", up);
        long self = save("ctsy_tenant", "number", "tenantme", "tenantid", "tenantt1", "accountid", "tenanta1",
                "isclinkid", down.getLong("id"), "tenanttype", "0", "enable", true).getLong("id");
        long other = save("ctsy_tenant", "number", "tenantother", "tenantid", "tenantt2", "accountid", "tenanta2",
                "isclinkid", up.getLong("id"), "tenanttype", "1", "enable", true).getLong("id");

        assertTrue(CtsyTenantServiceHelper.get(self).isSelf());
        assertFalse(CtsyTenantServiceHelper.get(other).isSelf());
        Map<Long, String> sources = CtsyTenantServiceHelper.queryIscDataSourceMap(Arrays.asList(self, other));
        // The self tenant maps to the SElF_DATASOURCE_NUMBER constant, not to TENANT_DOWN, even
        // though its link has that data source.
        assertEquals(CtsyTenantServiceHelper.SElF_DATASOURCE_NUMBER, sources.get(self));
        assertEquals("TENANT_UP", sources.get(other));
        assertEquals("TENANT_UP", CtsyTenantServiceHelper.queryDsNumber("tenantt2", "tenanta2"));
        // Asking for the current tenant and account gives null; only the other tenant yields a
        // data source number.
        assertNull(CtsyTenantServiceHelper.queryDsNumber("tenantt1", "tenanta1"));
        // The master's tenant code is the tenantid field value tenantt1, not the context's tenant
        // code.
        assertEquals("tenantt1", CtsyTenantServiceHelper.getMaster().getTenantCode());
        // The current tenant info is formatted as tenantid:record id:accountid.
        assertEquals("tenantt1:" + self + ":tenanta1", CtsyTenantServiceHelper.getCurTenantInfo(self));

        // the collaborating tenant's web API runs as that tenant; this one's runs in place
        CtsyApiDispatchServiceHelper.register("/v2/epbs/tenanttenant", req -> {
            Map<String, Object> m = new HashMap<>();
            m.put("status", true);
            m.put("data", RequestContext.get().getAccountId() + " " + req.get("opType"));
            return m;
        });
        EpbsOpenApiService<EpbsCommonWebApiRequest> api = new EpbsOpenApiService<EpbsCommonWebApiRequest>() {
            @Override
            public String getUrl() {
                return "/v2/epbs/tenanttenant";
            }

            @Override
            public CustomApiResult<Object> execute(OpenApiRequest params) {
                CustomApiResult<Object> r = new CustomApiResult<>();
                r.setData("local " + params.getOpType());
                return r;
            }
        };
        EpbsCommonWebApiRequest request = new EpbsCommonWebApiRequest();
        request.setOpType("list");
        assertEquals("local list", api.invokeApi(CtsyTenantServiceHelper.get(self), request).getData());
        // For the other tenant, invokeApi goes through the registered handler and runs under
        // account tenanta2.
        assertEquals("tenanta2 list", api.invokeApi(CtsyTenantServiceHelper.get(other), request).getData());

        // Arguments are given as trigger, source, target, params. The execution number
        // TENANT_UP>KDIERP confirms source and target reached the service in that order.
        IscResult copy = IscServiceHelper.executeWithRealDataSource("tenanttrigger", "TENANT_UP", "KDIERP", Collections.singletonMap("k", 1));
        assertTrue(copy.isSuccess());
        assertEquals("tenanttrigger:TENANT_UP>KDIERP", copy.getExecutionNumber());
    }
}
