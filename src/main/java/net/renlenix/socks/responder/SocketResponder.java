package net.renlenix.socks.responder;

import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.message.Message;
import net.renlenix.socks.message.MessageServer;

/**
 * The Class SocketResponder handles a responder for internal or external calls.
 */
public abstract class SocketResponder 
{	
	private MessageServer endPoint;
	
	/**
	 * Instantiates a new socket communicator.
	 *
	 * @param name the name to register
	 * @param cryptkey the crypt key or null
	 * @throws SocketError the socket error
	 */
	protected SocketResponder(String name, String cryptkey) throws SocketError
	{
		// Reuses the port already registered under this name, otherwise takes the next free
		// number.
		endPoint = new MessageServer(cryptkey, SocketManager.registerName(name));
		endPoint.addListener(message -> 
		{
			try 
			{
				Message received = message;
				// One level of wrapping is removed, so respond sees the inner message.
				if(message.getContent() instanceof Message)
				{
					received = (Message) message.getContent();
				}
				// The reply goes out on the same end point. Send errors are only printed.
				endPoint.sendMessage(respond(received));
			} 
			catch (SocketError e) 
			{
				e.printStackTrace();
			}});
	}
	
	/**
	 * Respond to a message
	 *
	 * @param message the message content
	 * @return the answer message
	 * @throws SocketError the socket error
	 */
	protected abstract Message respond(Message message) throws SocketError;
}
