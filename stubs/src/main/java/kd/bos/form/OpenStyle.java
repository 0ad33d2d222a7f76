// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form;

import java.io.Serializable;

/**
 * How a form is opened: show type, target container key and inline size.
 */
public class OpenStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	private ShowType showType;
	private String targetKey;
	private StyleCss inlineStyleCss;

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}

	public String getTargetKey() {
		return targetKey;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public StyleCss getInlineStyleCss() {
		return inlineStyleCss;
	}

	public void setInlineStyleCss(StyleCss inlineStyleCss) {
		this.inlineStyleCss = inlineStyleCss;
	}
}
