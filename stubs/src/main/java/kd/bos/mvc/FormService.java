// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mvc;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDBizException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;

/**
 * The form service ("FormService" in ServiceFactory): runs actions on an open page as its client
 * would send them, and gives back the client actions the page recorded meanwhile.
 */
public class FormService {

	/**
	 * @param params JSON list of actions, each {"methodName": ..., "args": [...]}; "customEvent"
	 *        takes key, event name and event argument text and is told to the page's plugins
	 * @return JSON list of the client actions ({"a": name, "p": parameter}) the page recorded while
	 *         the actions ran
	 */
	@SuppressWarnings("unchecked")
	public String batchInvokeAction(String pageId, String params) {
		IFormView view = SessionManager.getView(pageId);
		if (view == null) {
			throw new KDBizException("page not found: " + pageId);
		}
		ClientViewProxy proxy = (ClientViewProxy) view.getService(IClientViewProxy.class);
		int before = proxy.getActions().size();
		for (Map<String, Object> action : (List<Map<String, Object>>) (List<?>) JSON.parseArray(params, Map.class)) {
			Object methodName = action.get("methodName");
			List<Object> args = (List<Object>) action.get("args");
			if (!"customEvent".equals(methodName) || args == null || args.size() != 3) {
				throw new KDBizException("action not supported: " + methodName);
			}
			CustomEventArgs event = new CustomEventArgs(view, str(args.get(0)), str(args.get(1)), str(args.get(2)));
			FormViewPluginProxy plugins = view.getService(FormViewPluginProxy.class);
			for (IFormPlugin plugin : plugins.getPlugIns()) {
				if (plugin instanceof AbstractFormPlugin) {
					((AbstractFormPlugin) plugin).customEvent(event);
				}
			}
		}
		List<Map<String, Object>> actions = proxy.getActions();
		return JSON.toJSONString(actions.subList(before, actions.size()));
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}
}
