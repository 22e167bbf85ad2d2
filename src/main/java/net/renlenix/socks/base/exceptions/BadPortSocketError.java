/*
 * Defines a SocketError subtype built from a message alone, with no cause.
 */
package net.renlenix.socks.base.exceptions;

public class BadPortSocketError extends SocketError
{
	private static final long serialVersionUID = 3151704818004491033L;

    public BadPortSocketError(String message) 
    {
        super(message);
    }
}
