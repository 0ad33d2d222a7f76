// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.log.api;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * A log entry with a keyword, an operation key and a description kept as a format text with its
 * arguments (getOpDescArgs: JSON array of the arguments).
 */
public class OpLogAppInfo extends AppLogInfo {

	private static final long serialVersionUID = 1L;

	private String keyWord;
	private String opKey;
	private String opDescArgs;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getOpKey() {
		return opKey;
	}

	public void setOpName(String opKey, MultiLangEnumBridge name) {
		this.opKey = opKey;
		setOpName(name == null ? null : name.loadKDString());
	}

	public void setOpName(String opKey, Object name) {
		this.opKey = opKey;
		setOpName(name == null ? null : name.toString());
	}

	/**
	 * The description becomes the bridge's text; its arguments are kept apart.
	 */
	public void setOpDesc(MultiLangEnumBridge desc, String[] args) {
		setOpDescription(desc == null ? null : desc.loadKDString());
		this.opDescArgs = args == null ? null : JSON.toJSONString(args);
	}

	public String getOpDescArgs() {
		return opDescArgs;
	}
}
