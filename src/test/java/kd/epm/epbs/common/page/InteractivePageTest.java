/*
 * Tests InteractivePageUtil calling methods marked @KdInteractMethod on pages opened from a main
 * page, either directly or through a CustomEventDispatcher. The open method shows each child form
 * under a page id cached in the main page's cache and attaches ChildPlugin. A CommandParam names
 * the caller form, the target form, the method and its arguments, and collects one result per page
 * that answers.
 */
package kd.epm.epbs.common.page;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.mvc.ClientViewProxy;
import kd.bos.mvc.form.FormView;
import kd.epm.epbs.common.page.annotation.KdInteractMethod;
import kd.epm.epbs.common.page.dispatcher.CustomEventDispatcher;

public class InteractivePageTest {

    /** The plugin of the pages called: two marked methods, one unmarked. */
    public static class ChildPlugin extends AbstractFormPlugin {
        @KdInteractMethod
        public String refresh(String s) {
            return "one:" + s;
        }

        @KdInteractMethod
        public String refresh(String s, Integer n) {
            return "two:" + s + n;
        }

        public String hidden(String s) {
            return "hidden";
        }

        /** What a page does with the dispatcher's custom event: calls the method and answers. */
        @Override
        public void customEvent(CustomEventArgs e) {
            String[] parts = e.getEventName().split("#");
            try {
                // There is one parameter type per name segment after the method name.
                Class<?>[] types = new Class<?>[parts.length - 1];
                Object[] values = new Object[types.length];
                JSONArray several = types.length > 1 ? JSON.parseArray(e.getEventArgs()) : null;
                for (int i = 0; i < types.length; i++) {
                    types[i] = Class.forName(parts[i + 1]);
                    values[i] = several == null ? JSON.parseObject(e.getEventArgs(), types[i]) : several.getObject(i, types[i]);
                }
                Object res = getClass().getMethod(parts[0], types).invoke(this, values);
                getView().getService(IClientViewProxy.class).addAction(CustomEventDispatcher.EVENT_CALLBACK_RESULT, List.of(res));
                getView().getService(IClientViewProxy.class).addAction("showTip", "from " + e.getKey());
            } catch (ReflectiveOperationException ex) {
                // Wraps reflection failures in an unchecked exception, because customEvent cannot
                // declare checked exceptions.
                throw new IllegalStateException(ex);
            }
        }
    }

    private FormView main;

    @Before
    public void setUp() {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("page_main");
        main = new FormView(p);
        // The main page gets a plugin with no methods of its own.
        main.getService(FormViewPluginProxy.class).registerPlugIn(new AbstractFormPlugin() {
        });
    }

    private FormView open(String formId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        // Records the new page id in the main page's cache under its form id, so an invoke can
        // find every page of that form.
        p.setPageId(InteractivePageUtil.getPageIdAndCache(main.getPageCache(), formId));
        main.showForm(p);
        FormView view = (FormView) main.getView(p.getPageId());
        // The plugin is attached after showForm, once the view is reachable by its page id.
        view.getService(FormViewPluginProxy.class).registerPlugIn(new ChildPlugin());
        return view;
    }

    @Test
    public void mainPageCallsTheMarkedMethodOfEveryReceiverPage() {
        // Opens two page_child pages and one page_other page; only page_child is targeted below.
        open("page_child");
        open("page_child");
        open("page_other");
        CommandParam com = new CommandParam("page_main", "page_child", "refresh", "abc", 5);
        InteractivePageUtil.invoke(main, com);
        // Both page_child pages answer, and two arguments choose the two-argument overload. One
        // form action is sent per page.
        assertEquals("[two:abc5, two:abc5]", com.getResult().toString());
        assertEquals(2, main.getSentFormActions().size());
        com = new CommandParam("page_main", "page_child", "refresh", "abc", null);
        InteractivePageUtil.invoke(main, com);
        // A null second argument still counts as two arguments, so the same overload is chosen and
        // null is appended.
        assertEquals("[two:abcnull, two:abcnull]", com.getResult().toString());
        com = new CommandParam("page_main", "page_child", "hidden", "abc");
        InteractivePageUtil.invoke(main, com);
        // The unmarked method gives no result at all, not an error.
        assertEquals("[]", com.getResult().toString());
        // a child calls its parent's other pages; pages of its own form are skipped
        FormView child = (FormView) main.getView(InteractivePageUtil.getPageId(main.getPageCache(), "page_child").iterator().next());
        // Invoking the parent with no target form skips the pages of the caller's own form, so
        // only page_other answers. The action is sent once, to the main page's id.
        com = new CommandParam("page_child", null, "refresh", "up").setIsInvokeParent();
        InteractivePageUtil.invoke(child, com);
        assertEquals("[one:up]", com.getResult().toString());
        assertEquals(List.of(main.getPageId()), child.getSentFormActions());
    }

    @Test
    public void customEventsCarryEveryArgumentAndForwardTheOtherActions() {
        FormView child = open("page_child");
        // With the dispatcher set, the call travels as a custom event that ChildPlugin.customEvent
        // handles.
        CommandParam one = new CommandParam("page_main", "page_child", "refresh", "abc").setDispatcher(new CustomEventDispatcher());
        InteractivePageUtil.invoke(main, one);
        assertEquals("[one:abc]", one.getResult().toString());
        CommandParam two = new CommandParam("page_main", "page_child", "refresh", "abc", 5).setDispatcher(new CustomEventDispatcher());
        InteractivePageUtil.invoke(main, two);
        assertEquals("[two:abc5]", two.getResult().toString());
        // the answer is taken out; what else the page did goes to the client under its page id
        List<Map<String, Object>> forwarded = ((ClientViewProxy) main.getService(IClientViewProxy.class)).getActions();
        // The callback result is removed and only what else the page did is forwarded. The second
        // forwarded action carries the child's page id and its showTip action under "p".
        assertEquals(2, forwarded.size());
        Map<?, ?> p = (Map<?, ?>) forwarded.get(1).get("p");
        assertEquals(child.getPageId(), p.get("pageId"));
        assertEquals("[{\"p\":\"from epbsCustomEvent\",\"a\":\"showTip\"}]", JSON.toJSONString(p.get("actions")));
    }
}
