// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.mq;

/**
 * Publishes messages to one queue.
 */
public interface MessagePublisher {

	void publish(Object message);

	/**
	 * Publishes as part of the current database transaction of the route (here: at once).
	 */
	void publishInDbTranscation(String dbRoute, Object message);

	void close();
}
