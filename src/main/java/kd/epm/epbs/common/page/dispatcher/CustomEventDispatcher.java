/*
 * Delivers a CommandParam to other pages as a client custom event rather than calling their
 * plugins in-process. For each target page it builds one "customEvent" action, sends it through
 * DispatchService to FormService.batchInvokeAction in the service app that owns that page, and
 * parses the returned action list. Actions named epbscallback_res or epbscallback_resobj are taken
 * out and added to the CommandParam's results; any other actions go to the originating view's
 * client through sendDynamicFormAction. Targets come from the page pool of the current view, or of
 * its parent when isInvokeParent is set.
 */
package kd.epm.epbs.common.page.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;
import kd.epm.epbs.common.page.CommandParam;
import kd.epm.epbs.common.page.InteractivePageUtil;
import kd.epm.epbs.common.util.ObjectSerialUtil;
import kd.epm.epbs.common.util.StringUtils;

public class CustomEventDispatcher implements IPageDispatcher {

    protected final static Log logger = LogFactory.getLog(CustomEventDispatcher.class);

    public static final String EVENT_NAME = "epbsCustomEvent";

    public static final String EVENT_CALLBACK_RESULT = "epbscallback_res";

    public static final String EVENT_CALLBACK_RESULT_OBJ = "epbscallback_resobj";

    @Override
    public void dispatch(IFormView curview, CommandParam com) {
        // Persists this view's page cache before other pages are invoked, so state written earlier
        // in this request is stored first.
        curview.getPageCache().saveChanges();
        // Keeps the originating view, because curview may be swapped for the parent, while
        // leftover actions must reach the original client.
        IFormView temCur = curview;
        if (com.isInvokeParent()) {
            curview = curview.getViewNoPlugin(curview.getFormShowParameter().getParentPageId());
        }
        Collection<String> pageIds = null;
        // A receiver limits targets to pages of that form id; otherwise every page in the pool is
        // a target.
        if (StringUtils.isNotEmpty(com.getReceiver())) {
            pageIds = InteractivePageUtil.getPageId(curview.getPageCache(), com.getReceiver());
        } else {
            pageIds = new ArrayList<>(InteractivePageUtil.getPagePool(curview.getPageCache()).keySet());
        }
        if (com.isInvokeParent()) {
            // For parent calls the parent page is a target too; both branches above build new
            // lists, so adding is allowed.
            pageIds.add(curview.getPageId());
        }
        for (String pageId : pageIds) {
            IFormView view = curview.getViewNoPlugin(pageId);
            // Pages whose view can no longer be found are skipped.
            if (view != null) {
                Map<String, Object> params = new HashMap<>(3);
                params.put("methodName", "customEvent");
                List<Object> args = new ArrayList<>(3);
                args.add(EVENT_NAME);
                // Each parameter's class name follows the method name after '#'. One parameter
                // goes as its JSON, e.g. "refresh#java.lang.String" and "\"abc\"", several as a
                // JSON array, e.g. "refresh#java.lang.String#java.lang.Integer" and "[\"abc\",5]".
                // Without parameters the value is "".
                if (com.getParam() != null && com.getParam().length > 0) {
                    StringBuilder eventName = new StringBuilder(com.getMethodName());
                    for (Object param : com.getParam()) {
                        eventName.append('#').append(param.getClass().getName());
                    }
                    args.add(eventName.toString());
                    args.add(JSON.toJSONString(com.getParam().length == 1 ? com.getParam()[0] : com.getParam()));
                } else {
                    args.add(com.getMethodName());
                    args.add("");
                }
                params.put("args", args);
                List<Map<String, Object>> paramsList = new ArrayList<>(1);
                paramsList.add(params);

                String paramsStr = SerializationUtils.toJsonString(paramsList);

                // The call goes to the service app of the target page's form rather than the
                // caller's.
                String appId = view.getFormShowParameter().getServiceAppId();
                String serviceAppId = ServiceLookup.getServiceAppId(appId);
                DispatchService service = ServiceLookup.lookup(DispatchService.class, serviceAppId);
                // The reply is a JSON string of the client actions the target page produced, or
                // empty.
                String t = (String) service.invoke("kd.bos.service.ServiceFactory", "FormService",
                        "batchInvokeAction", new Object[]{view.getPageId(), paramsStr});
                if (StringUtils.isNotEmpty(t)) {
                    Object res = JSON.parse(t);
                    // Only an array reply is processed; any other JSON is dropped.
                    if (res instanceof JSONArray) {
                        IClientViewProxy service1 = temCur.getService(IClientViewProxy.class);
                        ((JSONArray) res).removeIf(e -> {
                            JSONObject action = (JSONObject) e;
                            String actionName = action.getString("a");
                            if (EVENT_CALLBACK_RESULT.equals(actionName)) {
                                // "p" holds the action's arguments; each is appended to the
                                // results as a parsed JSON value.
                                com.getResult().addAll(action.getJSONArray("p"));
                                return true;
                            } else if (EVENT_CALLBACK_RESULT_OBJ.equals(actionName)) {
                                JSONArray p = action.getJSONArray("p");
                                if (p != null) {
                                    for (Object o : p) {
                                        // Each element is turned into a string and deserialized
                                        // through ObjectSerialUtil into an object before being
                                        // added.
                                        com.getResult().add(ObjectSerialUtil.deSerializedBytes(o + ""));
                                    }
                                }
                                return true;
                            }
                            return false;
                        });
                        // 剩余动作非空时才转发给客户端
                        if (!((JSONArray) res).isEmpty()) {
                            Map<String, Object> map = new HashMap<>(16);
                            map.put("actions", res);
                            map.put("pageId", pageId);
                            // The target page id is sent along so the client applies these actions
                            // to that page.
                            service1.addAction("sendDynamicFormAction", map);
                        }
                    }
                }
            }
        }
    }
}
