package net.renlenix.socks.base.listeners;

import net.renlenix.socks.base.exceptions.SocketError;

/**
 * Listens to the errors that a threaded end point meets.
 */
@FunctionalInterface
public interface ThreadedEndPointErrorListener
{
	/**
	 * Called with the error met.
	 *
	 * @param error the error
	 */
	void thrown(SocketError error);
}
