package net.renlenix.socks.structured;

import net.renlenix.liteprops.Property;
import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.listeners.ThreadedEndPointListener;

/**
 * The class ListeningStructuredEndPoint allows reading and writing framed date to TCP sockets
 * to transmit a stable number of bytes of information.
 *
 */
public class ListeningStructuredEndPoint extends StructuredEndPoint
{
    /** The received. */
    private Property<byte[]> received = new Property<byte[]>(new byte[0]);

    /**
     * Instantiates a new listening structured end point.
     *
     * @param port the port number
     * @param startMethod the start method
     * @throws SocketError the socket error
     */
    public ListeningStructuredEndPoint(int port, SocketEndPoint.StartMethod startMethod) throws SocketError
    {
        super(port, startMethod);
    }
        

    /**
     * Adds a listener for byte array arrivals.
     *
     * @param listener the listener
     */
    public void addListener(ThreadedEndPointListener listener)
    {
        receivedProperty().addListener((o,n) ->
        {
            if ( (n != null) && (n.length > 0))
            {
                listener.received(n);
            }
        });
    }

    /**
     * A property that hold the received byte array.
     *
     * @return the received byte array property
     */
    public Property<byte[]> receivedProperty()
    {
        return received;
    }

    /**
     * Gets one frame and sets it on the received property.
     *
     * @return the frame
     * @throws SocketError the socket error
     */
    @Override
    public byte[] get() throws SocketError
    {
        byte[] data = super.get();
        received.set(data);
        return data;
    }
}
