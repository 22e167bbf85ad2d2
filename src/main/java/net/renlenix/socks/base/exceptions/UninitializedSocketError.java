/*
 * A separate SocketError subtype that callers can catch on its own; it adds no state or behaviour,
 * and both constructors hand the message and optional cause straight to SocketError.
 */
package net.renlenix.socks.base.exceptions;

public class UninitializedSocketError extends SocketError
{
	private static final long serialVersionUID = -1855756550647649018L;

    public UninitializedSocketError(String message) 
    {
        super(message);
    }
    
    public UninitializedSocketError(String message, Throwable cause) 
    {
        super(message, cause);
    }
}
