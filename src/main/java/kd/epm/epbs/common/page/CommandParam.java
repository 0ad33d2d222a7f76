/*
 * Carries one cross-page call: a method name with its arguments, sender and receiver form ids,
 * optional target page ids, and a list that gathers what each invoked method returns.
 * InteractivePageUtil.invoke hands it to getDispatcher(), which is created once and then kept, so
 * setIsInvokeParent or setDispatcher must be called before the first dispatch.
 */
package kd.epm.epbs.common.page;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.form.IPageCache;
import kd.bos.form.plugin.IFormPlugin;
import kd.epm.epbs.common.page.dispatcher.IPageDispatcher;
import kd.epm.epbs.common.page.dispatcher.MainPageDispatcher;
import kd.epm.epbs.common.page.dispatcher.SubDispatcher;

public class CommandParam {
	/**
	 * 方法路由
	 */
	private String methodName;
	/**
	 * 参数，与调用方法一一对应
	 */
	private Object[] param;
	/**
	 * 发出者 formid
	 */
	private String sender;
	/**
	 * 接收者 formid
	 */
	private String receiver;

	/**
	 * When true, routing goes through the parent page instead of the current one; only
	 * setIsInvokeParent sets it.
	 */
	private boolean isInvokeParent = false;
	/**
	 * 返回结果
	 */
	private List<Object> result = new ArrayList<>(1);

	private IPageDispatcher dispatcher;

	/**
	 * When non-empty, MainPageDispatcher visits only pool pages whose id is in this set; null or
	 * empty means no page-id filter.
	 */
	private Set<String> targetPageIds;

	public CommandParam(String sender, String receiver, String methodName, Object... param) {
		this.methodName = methodName;
		this.param = param;
		this.sender = sender;
		this.receiver = receiver;
	}

	public Object[] getParam() {
		return param;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getMethodName() {
		return methodName;
	}

	public Set<String> getTargetPageIds() {
		return targetPageIds;
	}

	public void setTargetPageIds(Set<String> targetPageIds) {
		this.targetPageIds = targetPageIds;
	}

	/**
	 * Consulted by MainPageDispatcher before each matched method runs; it returns true here, so a
	 * subclass can override it to veto a call for a given plugin.
	 */
	public boolean check(IPageCache pageCache, IFormPlugin formPlugin) {
		return true;
	}

	public CommandParam setDispatcher(IPageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		return this;
	}

	public CommandParam setIsInvokeParent() {
		isInvokeParent = true;
		return this;
	}

	/**
	 * Picks SubDispatcher for parent calls and MainPageDispatcher otherwise, then caches it, so a
	 * later flag change no longer alters routing.
	 */
	public IPageDispatcher getDispatcher() {
		if (dispatcher == null) {
			if (isInvokeParent()) {
				dispatcher = new SubDispatcher();
			} else {
				dispatcher = new MainPageDispatcher();
			}
		}
		return dispatcher;
	}

	public boolean isInvokeParent() {
		return isInvokeParent;
	}

	public void addResult(Object res) {
		result.add(res);
	}

	public List<Object> getResult() {
		return result;
	}
}
