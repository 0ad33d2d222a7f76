/*
 * Sends MQ messages as broadcasts that call onMessage of a consumer class named by text. publish
 * wraps the caller's parameters together with the current account and tenant ids into a message
 * and broadcasts it per app id. An app id the broadcast configuration does not support is skipped
 * and logged.
 */
package kd.epm.epbs.common.mq.publisher;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.instance.Instance;
import kd.bos.mq.broadcast.BroadcastService;
import kd.bos.mq.broadcast.Configure;
import kd.epm.epbs.common.log.EpbsLogFactory;
import kd.epm.epbs.common.log.WatchLogger;
import kd.epm.epbs.common.mq.MQMessage;
import kd.epm.epbs.common.mq.MQMessageTypeEnum;
import kd.epm.epbs.common.util.MapUtils;

public class BroadcastMessagePublisher {
    private static final String CLASS_BROADCAST_NAME = "kd.epm.epbs.business.mq.consumer.BroadcastConsumerFacade";
    private static final String METHOD_BROADCAST_NAME = "onMessage";
    private static final Set<String> APP_IDS = Sets.newHashSet("epbs");
    private static final WatchLogger log = EpbsLogFactory.getWatchLogInstance(true, BroadcastMessagePublisher.class);

    /**
     * 广播MQ消息
     *
     * @param msg
     */
    public static void publishBroadcastMessage(MQMessage msg) {
        broadcastMessage(CLASS_BROADCAST_NAME, METHOD_BROADCAST_NAME, new Object[] {msg.genSendMQFormatMessage()});
    }

    /**
     * 广播MQ消息
     *
     * @param msg
     */
    public static void publishBroadcastMessageWithAppId(MQMessage msg, Set<String> appIds) {
        // Each app id is checked on its own; an unsupported one is only logged, so the others are
        // still sent and the caller gets no error.
        for (String appId : appIds) {
            if(Configure.getSupportBroadcastAppids().contains(appId)){
                broadcastMessageWithApp(appId, CLASS_BROADCAST_NAME, METHOD_BROADCAST_NAME, new Object[] {msg.genSendMQFormatMessage()});
                log.info(String.format("reloadDimensionCache broadcast message success. appId:%s", appId));
            } else {
                log.error(String.format("reloadDimensionCache broadcast message error. appId:%s is not config", appId));
            }
        }

    }

    private static void broadcastMessageWithApp(String appId, String className, String methodName, Object[] params) {
        BroadcastService.broadcastMessageWithApp(appId, className, methodName, params);
    }

    private static void broadcastMessage(String className, String methodName, Object[] params) {
        BroadcastService.broadcastMessage(className, methodName, params);
    }


    public static void publish(MQMessageTypeEnum type,Map<String, Object> params){
        MQMessage msg = new MQMessage(type);
        Map<String,Object> messageMap=new HashMap<>(16);
        // The two ids are put first, so caller entries named accountId or tenantId overwrite them.
        messageMap.put("accountId", RequestContext.get().getAccountId());
        messageMap.put("tenantId",RequestContext.get().getTenantId());
        // Null or empty parameters leave only the two ids in the message.
        if (MapUtils.isNotEmpty(params)) {
            messageMap.putAll(params);
        }
        msg.setSendMessage(messageMap);
        // Both branches target only the app id epbs, one through the shared set and one through a
        // new set.
        if (Instance.isAppSplit()) {
            // 广播mq消息
            publishBroadcastMessageWithAppId(msg, APP_IDS);
        } else {
            publishBroadcastMessageWithAppId(msg,Sets.newHashSet("epbs"));
        }

    }
}
