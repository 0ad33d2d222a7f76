/*
 * Calls a named method directly on the plugins of open pages and gathers the return values.
 * dispatch reads the page pool through the page cache of a custom plugin on the current view, adds
 * the current page, filters entries by sender, target page ids and receiver, then for each page
 * left runs excuteMethod on every plugin of that page and sends its actions back through the
 * current view. A method runs only if KdInteractMethod is on it, or on a method with the same name
 * and parameter count in a kd. class or interface above it, and CommandParam.check approves.
 */
package kd.epm.epbs.common.page.dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.page.CommandParam;
import kd.epm.epbs.common.page.InteractivePageUtil;
import kd.epm.epbs.common.page.annotation.KdInteractMethod;
import kd.epm.epbs.common.util.CollectionUtils;

import org.apache.commons.lang.reflect.MethodUtils;

public class MainPageDispatcher implements IPageDispatcher {

    protected final static Log logger = LogFactory.getLog(MainPageDispatcher.class);

    @Override
    public void dispatch(IFormView curview, CommandParam com) {

        if (curview == null) {
            return;
        }
        FormViewPluginProxy curproxy = (FormViewPluginProxy) curview.getService(FormViewPluginProxy.class);
        if (curproxy == null) {
            return;
        }
        IPageCache pageCache = null;
        for (IFormPlugin pl : curproxy.getPlugIns()) {
            // The cache comes from a plugin outside kd.bos that extends AbstractFormPlugin; with
            // several, the last one wins, and with none nothing is dispatched.
            if (!pl.getClass().getName().startsWith("kd.bos") && AbstractFormPlugin.class.isAssignableFrom(pl.getClass())) {
                pageCache = AbstractFormPlugin.class.cast(pl).getPageCache();
            }
        }
        if (pageCache == null) {
            return;
        }
        Map<String, String> map = InteractivePageUtil.getPagePool(pageCache);
        // The current page is added to this detached copy only, so it can receive the call itself
        // while the stored pool stays unchanged.
        map.put(curview.getPageId(), curview.getFormShowParameter().getFormId());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Matching is by form id, so every page of the sender's form is skipped, including
            // other instances of it.
            if (entry.getValue().equals(com.getSender())) {
                continue;
            }
            if (CollectionUtils.isNotEmpty(com.getTargetPageIds()) && !com.getTargetPageIds().contains(entry.getKey())) {
                continue;
            }
            if (StringUtils.isNotEmpty(com.getReceiver())) {
                if (!com.getReceiver().equals(entry.getValue())) {
                    continue;
                }
            }
            IFormView cv = curview.getView(entry.getKey());
            if (cv == null) {
                continue;
            }
            FormViewPluginProxy proxy = (FormViewPluginProxy) cv.getService(FormViewPluginProxy.class);
            IPageCache finalPageCache = pageCache;
            proxy.getPlugIns().forEach(e -> excuteMethod(com, e, finalPageCache));
            // Sends the target page's pending UI changes out with the current response.
            curview.sendFormAction(cv);
        }

    }

    protected void excuteMethod(CommandParam com, IFormPlugin e, IPageCache pageCache) {
        try {
            // Arguments are matched by runtime class, e.g. ("a", 5) searches for a method taking
            // String and Integer, or parameter types assignable from them.
            Class[] classes = new Class[com.getParam().length];
            for (int i = 0; i < com.getParam().length; i++) {
                // A null argument has no class and matches any non-primitive parameter.
                classes[i] = com.getParam()[i] == null ? null : com.getParam()[i].getClass();
            }
            Method method = MethodUtils.getMatchingAccessibleMethod(e.getClass(), com.getMethodName(), classes);
            if (method != null) {
                // An annotation on the resolved method is enough; otherwise checkClazz searches
                // the hierarchy, which covers an override that is not annotated itself.
                if (method.isAnnotationPresent(KdInteractMethod.class) || checkClazz(e.getClass(), method)) {
                    if (com.check(pageCache, e)) {
                        // Each matching plugin adds exactly one result, null for a void method.
                        com.addResult(method.invoke(e, com.getParam()));
                    }
                }
            }
        } catch (IllegalAccessException | InvocationTargetException ex) {
            logger.error(ex);
            // Reflection errors, including exceptions thrown inside the invoked method, are logged
            // and rethrown as KDBizException, which stops the remaining plugins and pages.
            throw new KDBizException(ex, new ErrorCode("", ex.getMessage()));
        }

    }

    /**
     * Recursion stops at null, which ends the superclass chain, and at any class named outside kd.
     * or inside kd.bos; methods match on name and parameter count only, not parameter types.
     */
    public static boolean checkClazz(Class clazz, Method method) {
        if (clazz != null && clazz.getName().startsWith("kd.") && !clazz.getName().startsWith("kd.bos")) {
            for (Method clazzMethod : clazz.getMethods()) {
                if (clazzMethod.getName().equals(method.getName()) && clazzMethod.getParameterCount() == method.getParameterCount()
                        && clazzMethod.isAnnotationPresent(KdInteractMethod.class)) {
                    return true;
                }
            }
            for (Class anInterface : clazz.getInterfaces()) {
                if (checkClazz(anInterface, method)) {
                    return true;
                }
            }
            return checkClazz(clazz.getSuperclass(), method);
        }
        return false;
    }
}
