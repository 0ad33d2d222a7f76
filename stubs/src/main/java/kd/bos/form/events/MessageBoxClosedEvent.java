// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.MessageBoxResult;

/**
 * A message box was closed: its callback id, the button value and the custom value.
 */
public class MessageBoxClosedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String callBackId;
	private final int resultValue;
	private final String customVaule;

	public MessageBoxClosedEvent(Object source, String callBackId, int resultValue, String customVaule) {
		super(source);
		this.callBackId = callBackId;
		this.resultValue = resultValue;
		this.customVaule = customVaule;
	}

	public String getCallBackId() {
		return callBackId;
	}

	public int getResultValue() {
		return resultValue;
	}

	/**
	 * The button of the result value; null for a value no button has.
	 */
	public MessageBoxResult getResult() {
		for (MessageBoxResult result : MessageBoxResult.values()) {
			if (result.getValue() == resultValue) {
				return result;
			}
		}
		return null;
	}

	public String getCustomVaule() {
		return customVaule;
	}
}
