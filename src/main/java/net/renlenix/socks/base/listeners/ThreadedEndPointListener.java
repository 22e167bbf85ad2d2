package net.renlenix.socks.base.listeners;

/**
 * Listens to the bytes that a threaded end point receives.
 */
@FunctionalInterface
public interface ThreadedEndPointListener
{
	/**
	 * Called with the bytes received.
	 *
	 * @param data the bytes received
	 */
	void received(byte[] data);
}
