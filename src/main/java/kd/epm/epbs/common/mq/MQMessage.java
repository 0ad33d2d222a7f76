package kd.epm.epbs.common.mq;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An MQ message: its type and the body to send.
 */
public class MQMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MQMessageTypeEnum type;

	private Map<String, Object> sendMessage = new HashMap<>(4);

	public MQMessage(MQMessageTypeEnum type) {
		this.type = type;
	}

	public MQMessageTypeEnum getType() {
		return type;
	}

	public Map<String, Object> getSendMessage() {
		return sendMessage;
	}

	/**
	 * null is taken as an empty body.
	 */
	public void setSendMessage(Map<String, Object> sendMessage) {
		this.sendMessage = sendMessage == null ? new HashMap<>(4) : sendMessage;
	}

	/**
	 * The text that goes on the queue: a JSON object with the type name under "type" and the body
	 * under "message", e.g. {"type":"Type_DIIntegrationBat","message":{"mqMap":"..."}}.
	 */
	public String genSendMQFormatMessage() {
		Map<String, Object> format = new LinkedHashMap<>(4);
		format.put("type", type == null ? null : type.name());
		format.put("message", sendMessage);
		return JSON.toJSONString(format);
	}

	@Override
	public String toString() {
		return genSendMQFormatMessage();
	}
}
