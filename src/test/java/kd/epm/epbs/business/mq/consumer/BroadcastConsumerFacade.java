package kd.epm.epbs.business.mq.consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test stand-in of the business app's broadcast consumer that BroadcastMessagePublisher names: it
 * keeps what it was sent.
 */
public class BroadcastConsumerFacade {

    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    public void onMessage(String message) {
        RECEIVED.add(message);
    }
}
