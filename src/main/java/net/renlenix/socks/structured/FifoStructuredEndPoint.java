package net.renlenix.socks.structured;

import net.renlenix.liteprops.ListProperty;
import net.renlenix.liteprops.Property;
import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.listeners.ThreadedEndPointErrorListener;
import net.renlenix.socks.base.listeners.ThreadedEndPointListener;

/**
 * The class FifoStructuredEndPoint allows reading and writing framed date to TCP sockets
 * to transmit a stable number of bytes of information using a thread.
 *
 */
public class FifoStructuredEndPoint extends StructuredEndPoint
{
    /** The error. */
    private Property<SocketError> error = new Property<>();

    /** The received. */
    private Property<byte[]> received = new Property<byte[]>(new byte[0]);

    /** The list. */
    private ListProperty<byte[]> list = new ListProperty<>();
    
    /** The flag to close socket. */
    private boolean closeIt = false;

    /**
     * Instantiates a new FIFO structured end point.
     *
     * @param port the port to listen on
     * @param startMethod the start method
     * @throws SocketError in case of problem
     */
    public FifoStructuredEndPoint(int port, SocketEndPoint.StartMethod startMethod) throws SocketError
    {
        // Every server mode only initializes the base socket. The accept happens in ServerThread,
        // so the constructor never blocks waiting for a client.
        super(port, (startMethod == SocketEndPoint.StartMethod.START_AS_CLIENT) ? SocketEndPoint.StartMethod.START_AS_CLIENT : SocketEndPoint.StartMethod.INITIALIZE_AS_SERVER);
        Thread thread = null;
        switch(startMethod) 
        {
        case INITIALIZE_AS_SERVER:
        case START_AS_SERVER_THREAD:
        case START_AS_SERVER:
            thread = new ServerThread();
            break;
            
        case START_AS_CLIENT:
            thread = new EndPointThread();
            break;

        default:
            break;
        }
        // Any start method not handled by the switch is rejected here.
        if(thread == null)
        {
        	throw new SocketError("Bad end point initialization.");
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
        // The initial empty array and empty frames are not forwarded.
        received.addListener((o,n) ->
        {
            if ( (n != null) && (n.length > 0))
            {
                listener.received(n);
            }
        });
    }

    /**
     * Adds a listener for byte array arrivals.
     *
     * @param listener the listener
     */
    public void addListListener(ThreadedEndPointListener listener)
    {
        list.addListener((o,n) ->
        {
            if ((n != null) && (n.size() > 0))
            {
                // Reports the element at list.size() - 1, the most recently appended array.
                listener.received(n.get(list.size() - 1));
            }
        });
    }
    
    /**
     * Peeks at the first received byte array.
     *
     * @return the byte[]
     */
    public byte[] peek()
    {
    	// Unlike pop, this does not wait for data.
    	return list.get(0);
    }
    
    /**
     * Pops the first received byte array.
     *
     * @return the byte[]
     */
    public byte[] pop()
    {
        // Blocks, checking every 50 ms, until an array arrives. Interrupts are swallowed, so this
        // never returns while nothing is received.
        while (list.isEmpty())
        {
            try
            {
                Thread.sleep(50);
            }
            catch (@SuppressWarnings("unused") InterruptedException e)
            {
                // nothing to do
            }
        }
        return list.remove(0);
    }
    
    /**
     * Return the received list size. 
     *
     * @return the int
     */
    public int getListSize()
    {
        return list.size();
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
    	// Only the flag is set. The reader thread closes the socket after its current pass, which
    	// can take about 100 ms or the time a pending frame read takes.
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
                    // The 4-byte size prefix must be present before get() is called. get() then
                    // reads the whole frame body.
                    if (available() >= Integer.BYTES) // We need at least one integer in order to get packet size
                    {
                        byte[] data = get();
                        list.add(data);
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
                    // An interrupt does not stop the loop. Only closeIt or a socket error does.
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
            // The read loop starts even if waiting for a client failed. That error has already
            // been published.
            super.run();
        }
    }
 
}
