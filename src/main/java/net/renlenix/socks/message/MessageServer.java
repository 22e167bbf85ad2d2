package net.renlenix.socks.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;

/**
 * The Class MessageServer is a message socket that serves clients one after another,
 * handing each message it reads to its listeners.
 */
public class MessageServer extends MessageSocket
{
	/** The listeners. */
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Instantiates a new message server and starts its serving thread.
	 *
	 * @param cryptkey the crypt key or null
	 * @param port the port
	 * @throws SocketError the socket error
	 */
	public MessageServer(String cryptkey, int port) throws SocketError
	{
		super(cryptkey, port, SocketEndPoint.StartMethod.INITIALIZE_AS_SERVER);
		Thread thread = new Thread(this::serve);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Adds a listener for received messages.
	 *
	 * @param listener the listener
	 */
	public void addListener(MessageListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Waits for a client, hands its messages on until it is gone or sends what can't be read, then waits for the next.
	 */
	private void serve()
	{
		try
		{
			while (true)
			{
				waitForConnection();
				try
				{
					while (true)
					{
						Message message = getMessage();
						for (MessageListener listener : listeners)
						{
							listener.received(message);
						}
					}
				}
				catch (SocketError e)
				{
					// the client is gone or sent what can't be read: serve the next one
				}
			}
		}
		catch (SocketError e)
		{
			e.printStackTrace();
		}
	}
}
