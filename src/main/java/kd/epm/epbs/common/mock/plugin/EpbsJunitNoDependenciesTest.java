/*
 * Base JUnit class that prepares a runtime request context before each test and removes static
 * mocks after it. before() runs the parent's initializeTest, fills the RequestContext with fixed
 * user, tenant, account, org and zh_CN language values, then creates a PluginMock and passes it to
 * initPlugin, which by default opens only the resource manager mock. before() does not run
 * initDBMock; a test that calls it gets static mocks of the four data service helpers that return
 * empty or mocked results. after0 closes whichever of those mocks were opened and then every mock
 * held by the PluginMock.
 */
package kd.epm.epbs.common.mock.plugin;

import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.util.io.IOUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.unittest.AbstractJunitNoDependenciesTest;

import org.junit.After;
import org.junit.Before;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * @desc 在AbstractJunitNoDependenciesTest基础上，mock了部分类
 */
public class EpbsJunitNoDependenciesTest extends AbstractJunitNoDependenciesTest {

    /**
     * Each stays null until initDBMock runs; after0 relies on that null to skip mocks a test never
     * opened.
     */
    protected MockedStatic<BusinessDataServiceHelper> businessDataServiceHelperMockedStatic;
    protected MockedStatic<SaveServiceHelper> saveServiceHelperMockedStatic;
    protected MockedStatic<QueryServiceHelper> queryServiceHelperMockedStatic;
    protected MockedStatic<DeleteServiceHelper> deleteServiceHelperMockedStatic;
    protected PluginMock pluginMock;



    /**
     * Call at most once per test: Mockito rejects a second static mock of the same class on one
     * thread until after0 closes the first. Each answer dispatches on the invoked method's name,
     * and any name not listed returns null.
     */
    public void initDBMock() {
        businessDataServiceHelperMockedStatic = Mockito.mockStatic(BusinessDataServiceHelper.class,
                invoke -> {
                    switch (invoke.getMethod().getName()) {
                        case "newDynamicObject": case "loadSingleFromCache": case "loadSingle":
                            // The returned DynamicObject is itself a mock whose answer is always
                            // null, so object-valued reads on a loaded entity give null instead of
                            // failing.
                            return Mockito.mock(DynamicObject.class, (e -> null));
                        case "load":
                            // An empty array makes every bulk load look like it found no rows.
                            return new DynamicObject[]{};
                        case "loadFromCache":
                            return Collections.emptyMap();
                    }
                    return null;
                }
        );
        // Every save and delete call does nothing and returns null.
        saveServiceHelperMockedStatic = Mockito.mockStatic(SaveServiceHelper.class,
                e -> null);
        queryServiceHelperMockedStatic = Mockito.mockStatic(QueryServiceHelper.class,
                invoke -> {
                    switch (invoke.getMethod().getName()) {
                        case "query": case "queryByDate":
                            // Query results are plain Mockito mocks, so their methods return
                            // Mockito defaults unless the test stubs them.
                            return Mockito.mock(DynamicObjectCollection.class);
                        case "queryDataSet":
                            return Mockito.mock(DataSet.class);
                        case "queryPrimaryKeys": case "getAllBillNo":
                            return Mockito.mock(List.class);
                        case "loadFromCache":
                            return Collections.emptyMap();
                    }
                    return null;
                }
        );
        deleteServiceHelperMockedStatic = Mockito.mockStatic(DeleteServiceHelper.class,
                e -> null);
    }


    @Before
    public void before() {
        super.initializeTest();

        // 初始化运行时上下文环境
        RequestContext requestContext = RequestContext.create();

        // When create() gives null the context fields stay unset, but the plugin mocks below are
        // still opened.
        if (requestContext != null) {
            requestContext.setTraceId("traceId");
            requestContext.setUserId("10001");

            requestContext.setLoginIP("203.0.113.1");
            requestContext.setClient("rpc");
            // 设置请求上下文账套id
            requestContext.setAccountId("11111");

            // 设置请求上下文租户id
            requestContext.setTenantId("123111");

            // 设置请求上下文语言
            requestContext.setLang(Lang.zh_CN);

            requestContext.setOrgId(11L);
            requestContext.setTenantCode("test");
            requestContext.setUserName("testuser");
        }
        // A new PluginMock for each test, so mocks opened in one test do not reach the next once
        // after0 has closed them.
        pluginMock = new PluginMock();
        initPlugin(pluginMock);

    }
    /**
     * Hook for subclasses to open more mocks; an override should call super so the resource
     * manager mock stays open.
     */
    protected void initPlugin(PluginMock pluginMock) {
        pluginMock.openResManagerMock();
    }

    /**
     * Declared final so no subclass can drop this cleanup; static mocks are bound to the thread,
     * and leaving one open makes the next test's mockStatic of the same class fail.
     */
    @After
    public final void after0() {
        if (businessDataServiceHelperMockedStatic != null) {
            closeQuietly(businessDataServiceHelperMockedStatic);
        }
        if (saveServiceHelperMockedStatic != null) {
            closeQuietly(saveServiceHelperMockedStatic);
        }
        if (queryServiceHelperMockedStatic != null) {
            closeQuietly(queryServiceHelperMockedStatic);
        }
        if (deleteServiceHelperMockedStatic != null) {
            closeQuietly(deleteServiceHelperMockedStatic);
        }
        pluginMock.close();
    }


    @After
    public void after() {
        super.afterTest();
    }

    protected static void closeQuietly(AutoCloseable res) {
        IOUtils.closeQuietly(res);
    }



}
