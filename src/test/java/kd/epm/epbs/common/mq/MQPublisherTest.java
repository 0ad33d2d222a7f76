/*
 * Tests the MQ publishers. MQCommonPublisher must put JSON messages on the common queue and the DI
 * queue, and BroadcastMessagePublisher must reach the broadcast consumer carrying the request
 * context's account. Subscribers add each raw message to a list, and the test parses the newest
 * one and checks its type and its message fields.
 */
package kd.epm.epbs.common.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.mq.MQFactory;
import kd.bos.mq.broadcast.Configure;
import kd.epm.epbs.business.mq.consumer.BroadcastConsumerFacade;
import kd.epm.epbs.common.elasticsearch.bean.OlapAuditSummaryEvent;
import kd.epm.epbs.common.mq.publisher.BroadcastMessagePublisher;
import kd.epm.epbs.common.mq.publisher.MQCommonPublisher;

public class MQPublisherTest {

    /**
     * The public fields go into the serialized event. The user field is checked inside the
     * message's content, and time is fixed at epoch 0 so the output does not depend on the clock.
     */
    public static class AuditEvent extends OlapAuditSummaryEvent {
        public String user = "mquser";
        public Date time = new Date(0);

        AuditEvent(String index) {
            super(index);
        }
    }

    @Test
    public void messagesReachQueuesAndBroadcastConsumers() {
        // Sets up a request context with user, account and tenant. The broadcast message is
        // expected to carry this account id and a tenantId key.
        RequestContext rc = RequestContext.create();
        rc.setUserId("52001");
        rc.setAccountId("mqacc52");
        rc.setTenantId("mqt52");
        List<Object> common = new ArrayList<>();
        List<Object> di = new ArrayList<>();
        MQFactory.get().subscribe(MQCommonPublisher.MQ_REGION, MQCommonPublisher.MQ_QUEUE_COMMON, common::add);
        MQFactory.get().subscribe(MQCommonPublisher.MQ_REGION, MQCommonPublisher.MQ_QUEUE_DI_EMR, di::add);

        MQCommonPublisher.publishAuditSummaryLog(new AuditEvent("mqindex"));
        MQCommonPublisher.publishDIDataIntegrationBat("{\"batch\":2}");
        JSONObject audit = JSON.parseObject((String) common.get(common.size() - 1));
        assertEquals("Type_Audit_Summary_Log", audit.getString("type"));
        // The event's index appears as _esindex. The event's own fields are carried as a nested
        // JSON string under content, which is why that string is parsed a second time.
        assertEquals("mqindex", audit.getJSONObject("message").getString("_esindex"));
        assertEquals("mquser", JSON.parseObject(audit.getJSONObject("message").getString("content")).getString("user"));
        // The DI payload, passed in as a string, stays an escaped string under mqMap. The DI list
        // holds exactly this one message.
        assertEquals(Collections.singletonList("{\"type\":\"Type_DIIntegrationBat\",\"message\":{\"mqMap\":\"{\\\"batch\\\":2}\"}}"), di);

        String previous = System.getProperty(Configure.SUPPORT_APPIDS_PROPERTY);
        // Publishes with the supported-app-ids property set to epbs. The finally block restores
        // the earlier value, or clears it if there was none, so the setting does not leak into
        // later tests.
        System.setProperty(Configure.SUPPORT_APPIDS_PROPERTY, "epbs");
        try {
            BroadcastMessagePublisher.publish(MQMessageTypeEnum.Type_DIIntegration, Collections.singletonMap("mqkey", 7));
        } finally {
            if (previous == null) {
                System.clearProperty(Configure.SUPPORT_APPIDS_PROPERTY);
            } else {
                System.setProperty(Configure.SUPPORT_APPIDS_PROPERTY, previous);
            }
        }
        // RECEIVED holds the raw strings the consumer facade got, and the newest one is the
        // broadcast just sent.
        JSONObject broadcast = JSON.parseObject(BroadcastConsumerFacade.RECEIVED.get(BroadcastConsumerFacade.RECEIVED.size() - 1));
        assertEquals("Type_DIIntegration", broadcast.getString("type"));
        assertEquals("mqacc52", broadcast.getJSONObject("message").getString("accountId"));
        assertEquals(7, broadcast.getJSONObject("message").getIntValue("mqkey"));
        // Only the tenantId key must be present; its value is not checked.
        assertTrue(broadcast.getJSONObject("message").containsKey("tenantId"));
    }
}
