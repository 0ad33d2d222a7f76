/*
 * Shows an app testing its own form plugin without a host. A bill view is mocked with model and
 * view ids as custom parameters, the plugin is bound to it through pluginMock, and its options are
 * filled with defaults. The item click reads the children of the Entity root on a pool thread, and
 * the closed callback takes picked rows. Both go through fill, which appends numbers to the entry,
 * counts rows per source, writes the row total to the page cache and notifies when a parameter is
 * set.
 */
package kd.epm.epbs.common.mock;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.bill.BillView;
import kd.epm.epbs.business.paramsetting.ParamSettingServiceHelper;
import kd.epm.epbs.common.mock.biz.EpbsCommonMockHelper;
import kd.epm.epbs.common.mock.biz.ParamSetMock;
import kd.epm.epbs.common.mock.plugin.EpbsModelJunitNoDependenciesTest;
import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.model.cache.EpbsMemberCacheHelper;
import kd.epm.epbs.common.model.cache.EpbsModelCache;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.thread.define.EpbsThreadPoolDefEnum;

import org.junit.Test;
import org.mockito.Mockito;

/**
 * An app's JUnit test of its own form plugin, run without the host through the mock
 * helpers on the built-in test model.
 */
public class PluginMockTest extends EpbsModelJunitNoDependenciesTest<EpbsModelCache> {

    /** Options of the app's plugin, filled with defaults by the test. */
    public static class DemoOptions {
        /**
         * Prepended to every number that fill writes; the test leaves it to the default filler.
         */
        public String prefix;
        /**
         * Insertion-ordered so the test can compare its toString; the default filler is expected
         * to add one entry, which is why the asserted map starts with "=0".
         */
        public LinkedHashMap<String, Integer> counts;
    }

    /** The app's side: fills its entry with the children of a root member, or with picked rows. */
    public static class DemoPlugin extends AbstractFormPlugin {
        public DemoOptions options;

        public void itemClick(ItemClickEvent evt) throws Exception {
            // Both ids are set by the test through addCustomParam before the view is built.
            long modelId = getView().getFormShowParameter().getCustomParam("model");
            long viewId = getView().getFormShowParameter().getCustomParam("view");
            // The member cache is read on a pool thread.
            List<MemberBean> children = ThreadPoolService.getInstance(EpbsThreadPoolDefEnum.DI_DATATRACEFROM)
                    .submit(() -> EpbsMemberCacheHelper.get(modelId, "Entity").getRootMember(viewId).getChildren()).get();
            // The item key becomes the count key; for btn_fill the test model's Entity root gives
            // two children, ORGA and ORGB.
            fill(evt.getItemKey(), children.stream().map(MemberBean::getNumber).collect(Collectors.toList()));
        }

        public void closedCallBack(ClosedCallBackEvent evt) {
            // Return data is cast without a check, so the caller must hand back a
            // DynamicObjectCollection.
            DynamicObjectCollection picked = (DynamicObjectCollection) evt.getReturnData();
            // The action id, pick in the test, is the count key for picked rows.
            fill(evt.getActionId(), picked.stream().map(o -> o.getString("number")).collect(Collectors.toList()));
        }

        /**
         * Shared by both events, and rows are appended, never cleared, so after both calls the
         * entry holds 2 + 3 = 5 rows.
         */
        private void fill(String source, List<String> numbers) {
            DynamicObjectCollection rows = getModel().getDataEntity().getDynamicObjectCollection("entryentity");
            for (String number : numbers) {
                rows.addNew().set("number", options.prefix + number);
            }
            // put replaces any earlier count for the same source.
            options.counts.put(source, numbers.size());
            // Stores the entry's total size, not this call's count.
            getPageCache().put("rows", String.valueOf(rows.size()));
            // Boolean.TRUE.equals treats a null answer the same as false.
            if (Boolean.TRUE.equals(ParamSettingServiceHelper.getBoolean(0L, "plugin_notify"))) {
                getView().showSuccessNotification(ResManager.loadKDString("已添加%s行", "DemoPlugin_0", "plugin-app", numbers.size()));
            }
        }
    }

    @Test
    public void appTestsItsPluginWithoutHost() throws Exception {
        // Turned on before the plugin runs, since itemClick submits its read to ThreadPoolService.
        pluginMock.openThreadPoolServiceMock();
        EpbsFormViewMocker<IFormView> viewMocker = new EpbsFormViewMocker<>("plugin_demo");
        viewMocker.addCustomParam("model", getModelId());
        viewMocker.addCustomParam("view", getDefaultViewId());
        IFormView view = viewMocker.getFormView(BillView.class);
        // The plugin is bound to this view, so its getView, getModel and getPageCache reach the
        // view the test inspects afterwards.
        DemoPlugin plugin = pluginMock.mock(DemoPlugin.class, view);
        plugin.options = new DemoOptions();
        GenericAwareInitializer.initializeDefaults(plugin.options);

        // The parameter mock is closed after both events, so plugin_notify reads true only inside
        // this block.
        try (ParamSetMock paramSet = EpbsCommonMockHelper.getParamSetMock()) {
            paramSet.addResult(0L, "plugin_notify", true);
            plugin.itemClick(EventObjectMocker.getItemEventObject("btn_fill", "fill"));
            plugin.closedCallBack(EventObjectMocker.getClosedCallBackEvent("pick",
                    DynamicObjectMockerHelper.jsonToDynamicObjectCollection("plugin_item", "[{\"number\":\"X1\"},{\"number\":\"X2\"},{\"number\":\"X3\"}]")));
        }

        DynamicObjectCollection rows = view.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
        assertEquals("[ORGA, ORGB, X1, X2, X3]", rows.stream().map(o -> o.getString("number")).collect(Collectors.toList()).toString());
        // Counts come in insertion order: the default entry, then two for the button and three for
        // the picked rows.
        assertEquals("{=0, btn_fill=2, pick=3}", plugin.options.counts.toString());
        assertEquals("5", view.getPageCache().get("rows"));
        // Each call formats its own row count, so two distinct notifications are verified.
        Mockito.verify(view).showSuccessNotification("已添加2行");
        Mockito.verify(view).showSuccessNotification("已添加3行");
    }
}
