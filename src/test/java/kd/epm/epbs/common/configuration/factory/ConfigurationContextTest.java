/*
 * Checks how configuration properties are resolved through the app-number mapping property of the
 * "epbs" app. setUp saves the property's current value and writes a mapping of four entries.
 * tearDown writes the saved value back, so every test here sees the same mapping. The tests
 * compare a mapped app's reads with its target app's reads, read through a service registered for
 * a remote app, and check which app number each name resolves to.
 */
package kd.epm.epbs.common.configuration.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.epm.epbs.common.bean.AppConfigPropBean;
import kd.epm.epbs.common.bean.PermItemBean;
import kd.epm.epbs.common.bean.EpbsAppContext;
import kd.epm.epbs.common.bean.EpbsContext;
import kd.epm.epbs.common.configuration.enums.AppConfigPropEnum;
import kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper;
import kd.epm.epbs.common.mservice.EpbsBizCommonMsService;
import kd.epm.epbs.common.util.EpbsOperationResult;

public class ConfigurationContextTest {

    private static final String MAPPING = AppConfigPropEnum.APP_CONFIGFILE_MAPPING.getKey();

    private String previous;

    @Before
    public void setUp() {
        // getOrDefault gives "" when the property is absent, so tearDown never writes back null.
        previous = ConfigurationContext.INSTANCE.loadByAppNum("epbs").getOrDefault(MAPPING, "");
        // Entries are name:app pairs split by ";". The confr target carries spaces, and confb is
        // listed twice, the first time with an app that resolution passes over.
        EpbsCommonMockHelper.addConfigurationContextProperties("epbs", MAPPING,
                "confhome:epbs;confr: epml ;confb:nosuch;confb:far");
    }

    @After
    public void tearDown() {
        EpbsCommonMockHelper.addConfigurationContextProperties("epbs", MAPPING, previous);
    }

    @Test
    public void appReadsItsOwnMappedOrRemoteSettings() {
        ConfigurationContext config = ConfigurationContext.INSTANCE;
        assertEquals(config.loadProp("epbs", AppConfigPropEnum.MODEL_CACHE_CLASS),
                config.loadProp("confhome", AppConfigPropEnum.MODEL_CACHE_CLASS));
        // confnone has no mapping entry, yet a value is still expected for this property.
        assertEquals("6", config.loadProp("confnone", AppConfigPropEnum.DATA_ROLE_RIGHTAUTH_MAXDIM));
        // The stub answers for app "epml", the target of confr. Its reply joins the asked app
        // number and the property key, so "epml:model.form" proves the read went to epml for
        // MODEL_FORM.
        DispatchServiceHelper.register("epml", "EpbsBizCommonMsService", new EpbsBizCommonMsService() {
            @Override
            public <T> EpbsContext<T> bizCommonMethod(EpbsContext context) {
                return null;
            }

            @Override
            public EpbsOperationResult<String> syncConfigProp(EpbsAppContext<AppConfigPropBean> context) {
                EpbsOperationResult<String> result = new EpbsOperationResult<>();
                result.setData(context.getAppType().getAppNum() + ":" + context.getData().getKey());
                return result;
            }
        });
        assertEquals("epml:model.form", config.loadProp("confr", AppConfigPropEnum.MODEL_FORM));
    }

    /** Permission items come in file order, entities and items alike. */
    @Test
    public void permItemsKeepFileOrder() {
        Map<String, Map<String, PermItemBean>> items = PermItemFactory.genPermItems("kd/epm/epbs/common/configuration/conf-permitems.json");
        assertEquals(Arrays.asList("eb_report", "eb_plan"), new ArrayList<>(items.keySet()));
        assertEquals(Arrays.asList("view", "edit"), new ArrayList<>(items.get("eb_report").keySet()));
    }

    @Test
    public void mappingSkipsUnknownAppsAndUnknownAppsFailRemotely() {
        // The spaces around epml are trimmed. For confb the entry naming nosuch is passed over and
        // far is taken. An unmapped name resolves to itself.
        assertEquals("epml", ConfigurationContext.findAdaptiveAppNum("confr"));
        assertEquals("far", ConfigurationContext.findAdaptiveAppNum("confb"));
        assertEquals("confc", ConfigurationContext.findAdaptiveAppNum("confc"));
        try {
            // confc resolves to itself and no service is registered for it, so the read must end
            // in KDBizException.
            ConfigurationContext.INSTANCE.loadProp("confc", AppConfigPropEnum.MODEL_FORM);
            fail();
        } catch (KDBizException expected) {
        }
    }
}
