/*
 * Tests the common microservice end to end. The package scan must yield exactly one service entry,
 * which is registered under EMR's microservice app id. EMR's configuration lookup is then expected
 * to reach the registered service, and each operation called through DispatchServiceHelper must
 * return its expected result. Registration comes first because both the config load and the calls
 * depend on it.
 */
package kd.epm.epbs.common.mservice;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.bean.EpbsAppContext;
import kd.epm.epbs.common.bean.EpbsContext;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.configuration.factory.ConfigurationContext;
import kd.epm.epbs.common.enums.AppBizServiceEnum;
import kd.epm.epbs.common.enums.AppTypeEnum;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class EpbsBizCommonMsServiceTest {

    /**
     * Invokes the operation's service name and method name on EMR's cloud number and microservice
     * app id. The context is passed as the only argument.
     */
    private static Object call(AppBizServiceEnum op, Object context) {
        AppTypeEnum app = AppTypeEnum.EMR;
        return DispatchServiceHelper.invokeBizService(app.getColudNum(), app.getMserivceAppId(), op.getServiceName(),
                op.getMethodName(), context);
    }

    @Test
    public void registeredServiceAnswersRemoteSettingsAndEachOperation() {
        RequestContext.create().setUserId("49001");
        // what an app's service factory registers with the host
        Map<String, String> services = ServiceFactoryHelper.getServiceMap("kd.epm.epbs.common.mservice");
        // The scan must find one service name mapped to the implementation class name, and nothing
        // else.
        assertEquals(Collections.singletonMap(EpbsBizCommonMsService.BizCommonMsService, EpbsBizCommonMsServiceImpl.class.getName()), services);
        DispatchServiceHelper.registerServiceMap(AppTypeEnum.EMR.getMserivceAppId(), services);

        // emr has no settings of its own: the remote one comes through the registered service
        assertEquals("epbs_dataperm_authentry",
                ConfigurationContext.INSTANCE.loadProp(AppTypeEnum.EMR.getAppNum(), AppConfigPropEnum.DATA_ROLE_RIGHTAUTH_FORM));

        EpbsContext<?> perm = (EpbsContext<?>) call(AppBizServiceEnum.QueryModelPerm, new EpbsContext<>("QueryModelPerm", 1L));
        // QueryModelPerm returns a context with the same op key it was given.
        assertEquals("QueryModelPerm", perm.getOpKey());
        EpbsOperationResult<?> prop = (EpbsOperationResult<?>) call(AppBizServiceEnum.syncConfigProp,
                new EpbsAppContext<>(AppTypeEnum.EMR, new AppConfigPropBean("ms.key", "msvalue")));
        // syncConfigProp answers with the value of the property bean it was sent.
        assertEquals("msvalue", prop.getData());
        EpbsOperationResult<?> items = (EpbsOperationResult<?>) call(AppBizServiceEnum.queryPermItems,
                new EpbsAppContext<>(AppTypeEnum.EMR, null));
        // queryPermItems with a null payload answers with an empty map.
        assertEquals(Collections.emptyMap(), items.getData());
    }
}
