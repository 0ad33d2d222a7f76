// Stand-in of the host platform (kd.bos): written from the library's callers.
package kd.bos.schedule.message;

public interface MessageSender {

	void send(ProgressMessage message);
}
