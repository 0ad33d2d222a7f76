// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Queues of this process by region and queue name. A published message goes to every consumer
 * subscribed to its queue, in the publisher's thread; while a queue has none, its messages wait and
 * go to the first one that subscribes.
 */
public class MQFactory {

	private static final Log LOG = LogFactory.getLog(MQFactory.class);

	private static final MQFactory INSTANCE = new MQFactory();

	private final Map<String, List<Consumer<Object>>> consumers = new ConcurrentHashMap<>();
	private final Map<String, List<Object>> pending = new ConcurrentHashMap<>();

	public static MQFactory get() {
		return INSTANCE;
	}

	public MessagePublisher createSimplePublisher(String region, String queue) {
		String key = region + "/" + queue;
		return new MessagePublisher() {
			private boolean closed;

			@Override
			public void publish(Object message) {
				if (closed) {
					throw new IllegalStateException("publisher is closed: " + key);
				}
				deliver(key, message);
			}

			@Override
			public void publishInDbTranscation(String dbRoute, Object message) {
				publish(message);
			}

			@Override
			public void close() {
				closed = true;
			}
		};
	}

	/**
	 * Subscribes a consumer to the queue; messages waiting in it are delivered at once.
	 */
	public void subscribe(String region, String queue, Consumer<Object> consumer) {
		String key = region + "/" + queue;
		List<Object> waiting;
		synchronized (this) {
			consumers.computeIfAbsent(key, k -> new ArrayList<>()).add(consumer);
			waiting = pending.remove(key);
		}
		if (waiting != null) {
			waiting.forEach(m -> consume(consumer, key, m));
		}
	}

	private void deliver(String key, Object message) {
		List<Consumer<Object>> targets;
		synchronized (this) {
			List<Consumer<Object>> list = consumers.get(key);
			if (list == null || list.isEmpty()) {
				pending.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
				return;
			}
			targets = new ArrayList<>(list);
		}
		targets.forEach(c -> consume(c, key, message));
	}

	private static void consume(Consumer<Object> consumer, String key, Object message) {
		try {
			consumer.accept(message);
		} catch (RuntimeException e) {
			LOG.error("mq consumer of " + key + " failed", e);
		}
	}
}
