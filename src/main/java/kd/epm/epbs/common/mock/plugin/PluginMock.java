/*
 * Holds the Mockito static mocks for one test and builds form plugin mocks tied to a mocked form
 * view. Each open method stores its mock in res under a fixed key through computeIfAbsent, so a
 * second call reuses the first registration instead of mocking the same class again. close()
 * closes every stored mock and must run before another PluginMock opens the same classes on the
 * same thread.
 */
package kd.epm.epbs.common.mock.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.util.io.IOUtils;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.epm.epbs.common.mock.EpbsFormViewMocker;
import kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper;
import kd.epm.epbs.common.mock.biz.MemberCacheMock;
import kd.epm.epbs.common.mock.biz.ModelCacheTestHelper;
import kd.epm.epbs.common.mock.biz.ThreadPoolServiceMock;
import kd.epm.epbs.common.util.control.EpbsControlUtils;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

public class PluginMock {

    /**
     * Keys are fixed names for the open methods and simple class names for custom mocks; values
     * are raw MockedStatic because they cover unrelated classes.
     */
    protected Map<String, MockedStatic> res = new HashMap<>(16);

    public void openUserMemoryMock() {
        res.computeIfAbsent("UserMemoryService", k -> EpbsCommonMockHelper.getUserMemeryServiceMock());
    }
    public void openServiceFactoryMock() {
        res.computeIfAbsent("ServiceFactory", k -> EpbsCommonMockHelper.getBosServiceFactoryMock());
    }
    public void openResManagerMock() {
        res.computeIfAbsent("ResourceManager", k -> EpbsCommonMockHelper.getResManagerMockedStatic());
    }
    public void openThreadCacheMock() {
        res.computeIfAbsent("ThreadCacheMock", k -> EpbsCommonMockHelper.getThreadCacheMock());
    }
    public void openModelCacheMock() {
        res.computeIfAbsent("ModelCache", k -> ModelCacheTestHelper.getModelCacheHelperMock());
        res.computeIfAbsent("MemberCache", k -> ModelCacheTestHelper.getMemberCacheHelperMock());
        res.computeIfAbsent("PropCache", k -> ModelCacheTestHelper.getPropCacheHelperMock());
        // These resets run on every call, even when the three mocks already existed, so cache
        // state from earlier calls is cleared.
        MemberCacheMock.reset();
        ModelCacheTestHelper.reset();
    }
    public void openOperationLogUtilMock() {
        res.computeIfAbsent("OperationLogUtil", k -> EpbsCommonMockHelper.getOperationLogUtilMock());
    }
    /**
     * A later call with the same simple name returns the existing mock; in the two-argument form
     * its defaultAnswer is then ignored.
     */
    public <T> MockedStatic<T> customMockStatic(Class<T> tClazz) {
        return res.computeIfAbsent(tClazz.getSimpleName(), k -> Mockito.mockStatic(tClazz));
    }
    public <T> MockedStatic<T> customMockStatic(Class<T> tClazz, Answer defaultAnswer) {
        return res.computeIfAbsent(tClazz.getSimpleName(), k -> Mockito.mockStatic(tClazz, defaultAnswer));
    }
    public void openIDMockHelper() {
        res.computeIfAbsent("getIDMockHelper", k -> EpbsCommonMockHelper.getIDMockHelper());
    }
    public void openThreadPoolServiceMock() {
        res.computeIfAbsent("ThreadPoolService", k -> ThreadPoolServiceMock.create());
    }
    public void openCacheFactoryMock() {
        res.computeIfAbsent("CacheFactory", k -> EpbsCommonMockHelper.getCacheFactoryMock());
    }

    /**
     * Returns null for a key that was never opened; keys are the literal strings used by the open
     * methods, such as "ModelCache".
     */
    public MockedStatic getMockedStatic(String key) {
        return res.get(key);
    }
    
    public <T extends AbstractFormPlugin> T mock(Class<? extends AbstractFormPlugin> plugin, String formId) {
        return mock(plugin, new EpbsFormViewMocker(formId).getFormView(null));
    }
    
    /**
     * Creates a Mockito mock of the plugin class, not a real instance, so its constructor never
     * runs and real methods reached through the default branch see default field values. Calls are
     * routed by method name: view accessors come from the given view, the listed UI and logging
     * calls do nothing, and all other methods run the real code.
     */
    public <T extends AbstractFormPlugin> T mock(Class<? extends AbstractFormPlugin> plugin, IFormView view) {
        return (T)Mockito.mock(plugin, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "getView":
                    return view;
                case "getModel":
                    return view.getModel();
                case "getPageCache":
                    // Only the no-argument getPageCache maps to the view's cache; overloads that
                    // take arguments return null.
                    if (invocation.getArguments().length == 0) {
                        return view.getPageCache();
                    }
                    return null;
                case "getModelId":
                    // Every plugin mock reports the same ModelCacheTestHelper.MODEL_ID that
                    // getModelId in the model test base returns.
                    return ModelCacheTestHelper.MODEL_ID;
                case "writeLog": case "checkOperationPerm": case "setCollapsible": case "addClickListeners": case "addItemClickListeners":
                case "setCellFieldValue": case "tabSelected":
                    return null;
                case "registerListener":
                    // The real registerListener runs inside the callback handed to
                    // invokeMockStatic for EpbsControlUtils; callRealMethod declares Throwable,
                    // which the lambda cannot throw, so it is rethrown wrapped in a
                    // RuntimeException.
                    EpbsCommonMockHelper.invokeMockStatic(EpbsControlUtils.class, e -> {
                        try {
                            invocation.callRealMethod();
                        } catch (Throwable ex) {
                            throw new RuntimeException(ex);
                        }
                    });
                    return null;
                case "updatePage":
                    return null;
                case "sendMessage":
                    return null;
                default:
                    return invocation.callRealMethod();
            }
        });
    }

    public void close() {
        // Closes each stored mock so its class is unmocked on this thread before the next test
        // opens it again.
        res.values().forEach(IOUtils::closeQuietly);
    }
}
