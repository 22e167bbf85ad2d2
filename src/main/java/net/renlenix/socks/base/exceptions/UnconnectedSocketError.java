/*
 * Defines a SocketError subtype whose constructor hands both a message and a cause to SocketError.
 */
package net.renlenix.socks.base.exceptions;

public class UnconnectedSocketError extends SocketError
{
	private static final long serialVersionUID = 3666631867779775015L;

    public UnconnectedSocketError(String message, Throwable cause) 
    {
        super(message, cause);
    }
}
