/*
 * A distinct SocketError subtype that callers can catch on its own; its two constructors only pass
 * the message, and the cause if given, to SocketError.
 */
package net.renlenix.socks.base.exceptions;

public class ClosedSocketError extends SocketError
{
	private static final long serialVersionUID = -1855756550647649018L;

    public ClosedSocketError(String message) 
    {
        super(message);
    }
    
    public ClosedSocketError(String message, Throwable cause) 
    {
        super(message, cause);
    }
}
