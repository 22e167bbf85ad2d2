package net.renlenix.socks.message;

/**
 * Listens to the messages that a {@link MessageServer} receives.
 */
@FunctionalInterface
public interface MessageListener
{
	/**
	 * Called with the message received.
	 *
	 * @param message the message
	 */
	void received(Message message);
}
