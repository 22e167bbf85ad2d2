package net.renlenix.socks.structured;

import net.renlenix.socks.base.ByteUtils;
import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.SynchroSocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;

/**
 * The class StructuredEndPoint allows reading and writing framed date to TCP sockets,
 * each frame being preceded by its size.
 *
 */
public class StructuredEndPoint
{
    /** The synchronous end point. */
    SynchroSocketEndPoint endPoint;

    /**
     * Instantiates a new structured end point.
     *
     * @param port the port to listen on
     * @param startMethod the start method
     * @throws SocketError in case of problem
     */
    public StructuredEndPoint(int port, SocketEndPoint.StartMethod startMethod) throws SocketError
    {
        endPoint = new SynchroSocketEndPoint(port, startMethod);
    }

    /**
     * Gets the raw byte array from a socket.
     *
     * @return the raw byte
     * @throws SocketError the socket error
     */
    public byte[] get() throws SocketError
    {
        // A frame is a 4-byte length followed by that many payload bytes. A 5-byte payload travels
        // as the length 5, then 5 bytes.
        byte[] sizeBytes = endPoint.get(Integer.BYTES);
        int size = ByteUtils.readNumber(sizeBytes);
        return endPoint.get(size);
    }

    /**
     * Wait for connection.
     *
     * @throws SocketError the socket error
     */
    public void waitForConnection() throws SocketError
    {
        endPoint.waitForNewConnection();
    }
    
    /**
     * Send something.
     *
     * @param message the message
     * @throws SocketError the socket error
     */
    public void push(String message) throws SocketError
    {
    	// getBytes() uses the platform default charset, so the receiver must decode with the same
    	// one.
    	push(message.getBytes());
    }
    
    /**
     * Send something.
     *
     * @param message the message
     * @throws SocketError the socket error
     */
    public void push(byte[] message) throws SocketError
    {
    	// The length goes first, matching the order in which get() reads it. An empty array sends
    	// just the 4-byte length 0.
    	endPoint.push(ByteUtils.getBytesForInt(message.length));
    	endPoint.push(message);
    }

    /**
     * Close socket.
     *
     * @throws SocketError if problem
     */
    public void close() throws SocketError
    {
    	endPoint.close();
    }
    
    /**
     * Available number of bytes to read.
     *
     * @return the number of data available
     * @throws SocketError the socket error
     */
    protected int available() throws SocketError
    {
        // Counts raw bytes, not whole frames.
        return endPoint.available();
    }
}
