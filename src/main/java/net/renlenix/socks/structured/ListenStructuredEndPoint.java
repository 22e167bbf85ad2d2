package net.renlenix.socks.structured;

import net.renlenix.liteprops.Property;
import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.listeners.ThreadedEndPointErrorListener;
import net.renlenix.socks.base.listeners.ThreadedEndPointListener;

/**
 * The class ListenStructuredEndPoint allows reading and writing framed date to TCP sockets
 * to transmit a stable number of bytes of information using a thread.
 *
 */
public class ListenStructuredEndPoint extends StructuredEndPoint
{
    /** The error. */
    private Property<SocketError> error = new Property<>();

    /** The received. */
    private Property<byte[]> received = new Property<byte[]>(new byte[0]);

    /** The flag to close socket. */
    private boolean closeIt = false;

    /**
     * Instantiates a new listen structured end point.
     *
     * @param port the port to listen on
     * @param isServer the is server flag
     * @throws SocketError in case of problem
     */
    public ListenStructuredEndPoint(int port, boolean isServer) throws SocketError
    {
        // A server is only initialized here. ServerThread accepts the client so the constructor
        // does not block.
        super(port, isServer ? SocketEndPoint.StartMethod.INITIALIZE_AS_SERVER : SocketEndPoint.StartMethod.START_AS_CLIENT);
        Thread thread = null;
        if (isServer)
        {
            thread = new ServerThread();
        }
        else
        {
        	thread = new EndPointThread();
        }
        // Daemon, so the reader thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Adds a listener for byte array arrivals.
     *
     * @param listener the listener
     */
    public void addListener(ThreadedEndPointListener listener)
    {
        received.addListener((o,n) ->
        {
            // The initial empty array and empty frames are not forwarded.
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
     * Gets the last received byte array.
     *
     * @return the byte[]
     */
    @Override
    public byte[] get()
    {
        // Does not touch the socket. Returns the latest frame, or an empty array before the first
        // one. Repeated calls return the same array until a new frame arrives.
        return received.get();
    }

    /**
     * Adds a listener for SocketError arrivals.
     *
     * @param listener the listener
     */
    public void addErrorListener(ThreadedEndPointErrorListener listener)
    {
        errorProperty().addListener((o,n) -> listener.thrown(n));
    }

    /**
     * The EndPointThread set the close flag.
     *
     * @throws SocketError the socket error
     */
    @Override
    public void close() throws SocketError
    {
    	// Only the flag is set. The reader thread closes the socket after its current pass.
    	closeIt = true;
    }

    /**
     * The EndPointThread really close port.
     *
     * @throws SocketError the socket error
     */
    private void reallyClose() throws SocketError
    {
        super.close();
    }

    /**
     * A property to hold errors occurring during Thread running.
     *
     * @return the SocketError property
     */
    public Property<SocketError> errorProperty()
    {
        return error;
    }

    /**
     * The thread used to get in and out raw data.
     */
    class EndPointThread extends Thread
    {
        /**
         * The method to run.
         */
    	@Override
        public void run()
        {
            do
            {
                try
                {
                    // The 4-byte size prefix must be present before reading a frame.
                    if (available() >= Integer.BYTES) // We need at least one integer in order to get packet size
                    {
                        // This must be the superclass get, because this class's get() only returns
                        // the stored property and would never read the socket.
                        byte[] data = ListenStructuredEndPoint.super.get();
                        received.set(data);
                    }
                    else
                    {
                        Thread.sleep(100);
                    }
                }
                catch (SocketError e)
                {
                    error.set(e);
                    // A read error ends the loop, but the socket is still closed below.
                    break;
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
            }
            while (! closeIt);
            try 
            {
                reallyClose();
            } 
            catch (SocketError e) 
            {
                error.set(e);
            }
        }
    }

    /**
     * The thread used to wait for a connection.
     */
    class ServerThread extends EndPointThread
    {
        /**
         * The method to run.
         */
    	@Override
        public void run()
        {
            try
            {
                waitForConnection();
            }
            catch (SocketError e)
            {
                error.set(e);
            }
            // The read loop starts even if waiting for a client failed.
            super.run();
        }
    }
 
}
