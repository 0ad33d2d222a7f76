/*
 * Publishes MQ messages to named queues of the epm region, for audit logs and batched data
 * integration. publishMessage opens a simple publisher for each call and sends the formatted
 * message either inside the database transaction or directly. It logs and swallows any failure and
 * closes the publisher in finally.
 */
package kd.epm.epbs.common.mq.publisher;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.bos.util.StringUtils;
import kd.epm.epbs.common.elasticsearch.LocalDateFormat;
import kd.epm.epbs.common.elasticsearch.bean.OlapAuditSummaryEvent;
import kd.epm.epbs.common.mq.MQMessage;
import kd.epm.epbs.common.mq.MQMessageTypeEnum;
import kd.epm.epbs.common.util.JSONUtils;

public class MQCommonPublisher {

    private static final Log LOG = LogFactory.getLog(MQCommonPublisher.class);

    public static final String MQ_REGION = "epm";
    public static final String MQ_QUEUE_COMMON = "kd.epm.epbs.common";
    public static final String MQ_QUEUE_DI_EMR = "epdmdi_emr";
    public static final String MQ_QUEUE_DI_BCM = "epdmdi_bcm";
    public static final String MQ_QUEUE_DI_EB = "epdmdi_eb";


    public static void publishMessage(MQMessage msg, boolean isTranscation, String quename) {
        MessagePublisher pub = null;
        try {
            //Queue标识
            pub = MQFactory.get().createSimplePublisher(MQ_REGION, quename);
            if (isTranscation) {
                pub.publishInDbTranscation(null, msg.genSendMQFormatMessage());
            } else {
                pub.publish(msg.genSendMQFormatMessage());
            }
        } catch (Exception e) {
            // Failures are logged with the message text and not rethrown, so callers cannot tell
            // that a send failed.
            LOG.error(String.format("epbs-mq-consumer fail: %s",msg.genSendMQFormatMessage()),e);

        } finally {
            if (pub != null) {
                pub.close();
            }
        }
    }


    public static void publishLog(MQMessage msg, boolean isTranscation) {
        publishMessage(msg, isTranscation, MQ_QUEUE_COMMON);
    }

    public static void publishAuditSummaryLog(OlapAuditSummaryEvent event) {
        // A null event is ignored silently, while an event with an empty index name raises
        // IllegalArgumentException.
        if (null == event) {
            return;
        }
        LOG.debug("start send audit_log message, index: " + event.getEsIndex());
        if (null != event && !StringUtils.isEmpty(event.getEsIndex())) {
            MQMessage msg = new MQMessage(MQMessageTypeEnum.Type_Audit_Summary_Log);
            Map<String, Object> messageBody = new HashMap<>(4);
            // The body holds the target index name under _esindex and the whole event as JSON
            // written with LocalDateFormat under content.
            messageBody.put("_esindex", event.getEsIndex());
            messageBody.put("content", JSONUtils.toJson(event, new LocalDateFormat()));
            msg.setSendMessage(messageBody);
            // Audit logs go to the common queue outside any transaction.
            publishLog(msg, false);
            LOG.debug("audit_log send message success, index: " + event.getEsIndex());
        } else {
            throw new IllegalArgumentException("param 'indexName' is empty");
        }

    }

    /**
     * 只发送MQ
     *
     * @param mqMap
     */
    public static void publishDIDataIntegrationBat(String mqMap) {
        // The caller's text is sent as the single field mqMap, always to the EMR queue and outside
        // any transaction.
        MQMessage msg = new MQMessage(MQMessageTypeEnum.Type_DIIntegrationBat);
        Map<String, Object> map = new HashMap<>();
        map.put("mqMap", mqMap);
        msg.setSendMessage(map);
        publishMessage(msg, false, MQ_QUEUE_DI_EMR);
    }


}
