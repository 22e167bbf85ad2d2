package net.renlenix.socks.base.exceptions;

/**
 * The Class SocketError is an exception for sockets problems. 
 */
@SuppressWarnings("javadoc")
public class SocketError extends Exception {

	private static final long serialVersionUID = 1L;

    /**
     * Constructor with text.
     *
     * @param message the message
     */
    public SocketError(String message) 
    {
        super(message);
    }
    
    /**
     * Constructor.
     *
     * @param message the message
     * @param cause the cause
     */
    public SocketError(String message, Throwable cause) 
    {
        super(message, cause);
    }
}
