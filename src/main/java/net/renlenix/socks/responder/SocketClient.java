package net.renlenix.socks.responder;

import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.message.Message;
import net.renlenix.socks.message.MessageClient;
import net.renlenix.socks.message.MessageSocket;

/**
 * The Class SocketClient talks to a named responder.
 */
public class SocketClient 
{
	private MessageSocket endpoint;
	
	/**
	 * Instantiates a new socket client from port number.
	 *
	 * @param num the num
	 * @param key the key
	 * @throws SocketError the socket error
	 */
	private SocketClient(int num, String key) throws SocketError 
	{
		endpoint = new MessageClient(key, num);
	}
	
	/**
	 * Instantiates a new socket client from port name.
	 *
	 * @param name the name
	 * @param key the key
	 * @throws SocketError the socket error
	 */
	public SocketClient(String name, String key) throws SocketError 
	{
		if(SocketManager.BASE_PORT_NAME.equals(name))
		{
			endpoint = new MessageClient(key, SocketManager.BASE_PORT_NUMBER);
		}
		else 
		{
			SocketClient manager = new SocketClient(SocketManager.BASE_PORT_NUMBER, null);
			Message resp = manager.ask(SocketManager.RESPONDER_KEY + name);
			String numstr = (String) resp.getContent(); 
			manager.close();
			endpoint = new MessageClient(key, Integer.parseInt(numstr));
		}
	}
	
	/**
	 * Ask for something.
	 *
	 * @param content the message content
	 * @return the message answer
	 * @throws SocketError the socket error
	 */
	public Message ask(String content) throws SocketError
	{
		return ask(new Message(content));
	}
	
	/**
	 * Ask for something.
	 *
	 * @param message the message
	 * @return the message answer
	 * @throws SocketError the socket error
	 */
	public Message ask(Message message) throws SocketError
	{
		endpoint.sendMessage(message);
		return endpoint.getMessage();
	}
	
	/**
	 * The get method returns answer.
	 *
	 * @return the message received
	 * @throws SocketError the socket error
	 */
	public Message get() throws SocketError
	{
		return endpoint.getMessage();
	}
	
	/**
	 * Send something.
	 *
	 * @param content the message content
	 * @throws SocketError the socket error
	 */
	public void send(String content) throws SocketError
	{
		send(new Message(content));
	}
	
	/**
	 * Send something.
	 *
	 * @param message the message
	 * @throws SocketError the socket error
	 */
	public void send(Message message) throws SocketError
	{
		endpoint.sendMessage(message);
	}
	
	/**
	 * Close socket.
	 *
	 * @throws SocketError the socket error
	 */
	public void close() throws SocketError 
	{
		endpoint.close();
	}
}
