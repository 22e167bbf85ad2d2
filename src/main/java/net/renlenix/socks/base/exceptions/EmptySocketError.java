/*
 * Defines a SocketError subtype whose constructor passes only a message to SocketError.
 */
package net.renlenix.socks.base.exceptions;

public class EmptySocketError extends SocketError
{
	private static final long serialVersionUID = -3342654737764803009L;

    public EmptySocketError(String message) 
    {
        super(message);
    }
}
