// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.form.IFormView;

/**
 * The plugins of one view, in registration order.
 */
public class FormViewPluginProxy {

	private final IFormView view;
	private final List<IFormPlugin> plugIns = new ArrayList<>();

	public FormViewPluginProxy(IFormView view) {
		this.view = view;
	}

	/**
	 * Binds the plugin to this proxy's view and adds it.
	 */
	public void registerPlugIn(IFormPlugin plugIn) {
		plugIn.setView(view);
		plugIns.add(plugIn);
	}

	public List<IFormPlugin> getPlugIns() {
		return Collections.unmodifiableList(plugIns);
	}
}
