package net.renlenix.socks.message;

import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;

/**
 * The Class MessageClient is a message socket connected to localhost.
 */
public class MessageClient extends MessageSocket
{
	/**
	 * Instantiates a new message client.
	 *
	 * @param cryptkey the crypt key or null
	 * @param port the port
	 * @throws SocketError the socket error
	 */
	public MessageClient(String cryptkey, int port) throws SocketError
	{
		super(cryptkey, port, SocketEndPoint.StartMethod.START_AS_CLIENT);
	}
}
