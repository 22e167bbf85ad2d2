package net.renlenix.socks.responder;

import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.message.Message;

/**
 * The Class SocketInform is the base informer socket.
 */
public class SocketInform extends SocketResponder
{
    public static final String ADD_KEY = "+";

	/**
	 * Instantiates a new socket information.
	 *
	 * @throws SocketError the socket error
	 */
	public SocketInform() throws SocketError
	{
		super(SocketManager.BASE_PORT_NAME, null);
	}
	
	/**
	 * Respond method.
	 * Returns the port number for given name.
	 * Fails if not a string.
	 *
	 * @param message the message to respond to
	 * @return the answer message
	 * @see net.renlenix.socks.responder.SocketResponder#respond(net.renlenix.socks.message.Message)
	 */
	@Override
	public Message respond(Message message) throws SocketError
	{
		if("String".equals(message.getDatatype()))
		{
			String instr = (String) message.getContent();
			if(instr.startsWith(SocketManager.RESPONDER_KEY))
			{
				String name = instr.substring(SocketManager.RESPONDER_KEY.length());
				return new Message(String.valueOf(SocketManager.getPortNumber(name)));
			}
			else if(instr.startsWith(ADD_KEY))
			{
				String name = instr.substring(ADD_KEY.length());
				SocketManager.registerName(name);
				return new Message(String.valueOf(SocketManager.getPortNumber(name)));
			}
			else 
			{
				return Message.FAILURE;
			}
		}
		else
		{
			return Message.FAILURE;
		}
	}
}
