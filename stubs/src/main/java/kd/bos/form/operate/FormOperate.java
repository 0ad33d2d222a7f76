// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

/**
 * An operation of a form: its key, type and option.
 */
public class FormOperate {

	private final String operateKey;
	private final String type;
	private final OperateOption option;

	public FormOperate(String operateKey, String type, OperateOption option) {
		this.operateKey = operateKey;
		this.type = type;
		this.option = option;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public String getType() {
		return type;
	}

	public OperateOption getOption() {
		return option;
	}
}
