package net.renlenix.socks.base;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;

import net.renlenix.socks.base.exceptions.BadPortSocketError;
import net.renlenix.socks.base.exceptions.ClosedSocketError;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.exceptions.UnconnectedSocketError;
import net.renlenix.socks.base.exceptions.UninitializedSocketError;

/**
 * The Class SocketEndPoint represents a socket connection once established between a server and a client.<br />
 * 
 * It is used directly as the communication object with a Socket.<br />
 */
public class SocketEndPoint
{
	
	/** 
	 * the port value if it's not used.
	 */
	private int BAD_PORT_NUMBER = -1;

	/** the attached port number. */
	private int numport = BAD_PORT_NUMBER;
	
	/** The server socket. */
	private ServerSocket ss = null;
	
	/** The socket. */
	private Socket sock = null;
	
	/** The data output stream. */
	private DataOutputStream dos = null;
	
	/** 
	 * Instantiates a new SocketEndPoint. Starts in as selected.
	 *
	 * @param numport the port number used by the server socket.
	 * @param startMethod the way the endpoint should be launched (as server, as client ...)
	 * @throws SocketError the socket error
	 */
	protected SocketEndPoint(int numport, StartMethod startMethod) throws SocketError
	{
		// Zero and negative ports are rejected before anything is bound or connected.
		if (numport <= 0)
		{
			throw new BadPortSocketError("" + numport);
		}
		this.numport = numport;

		// start as selected
		switch (startMethod)
		{
			case INITIALIZE_AS_SERVER:
				startServer(false);
				break;

			case START_AS_SERVER_THREAD:
				startServer(false);
				// Accepts in the background, so the constructor returns as soon as the port is
				// bound, possibly before any socket exists.
				Thread thread = new Thread(() -> {try {waitForNewConnection();} catch(SocketError e) {e.printStackTrace();} System.out.println("connected");});
				thread.setDaemon(true);
				thread.start();
				break;

			case START_AS_SERVER:
				// Blocks the constructor until a client connects.
				startServer(true);
				break;

			case START_AS_CLIENT:
				startClient();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Start as a server and wait for client if waitForClient flag is set to true.
	 *
	 * @param waitForClient true to wait for a client
	 * @throws SocketError the socket error
	 */
	private void startServer(boolean waitForClient) throws SocketError
	{
		ss = null;
		try
		{
			// Binds numport on all local interfaces and fails if the port is already in use.
			ss = new ServerSocket(numport);
		}
		catch (IOException e1)
		{
			throw new SocketError("startServer(" + numport + ")", e1);
		}
		if(waitForClient)
		{
			waitForNewConnection();
		}
	}

	/**
	 * Close the endpoint and start waits a new client to be connected.<br />
	 * WARNING : this method will create specific problems if it's used by the same thread ant it's server (it will wait forever).
	 * 
	 * Use {@link SocketEndPoint#SocketEndPoint(int, StartMethod)} with {@link StartMethod#START_AS_SERVER_THREAD start option}
	 * in that case
	 * @throws SocketError
	 */
	public void waitForNewConnection() throws SocketError
	{
		// close() dispatches to the subclass. In PropertyEndPoint it only sets the reading
		// thread's stop flag.
		if((sock != null) && (sock.isConnected()))
		{
			close();
		}
		try
		{
			// Needs ss, which only startServer sets. ss stays open across clients, so the same
			// port keeps listening.
			sock = ss.accept();
			openStreams();
		}
		catch (IOException e)
		{
			// Reset so that isClosed() and isConnected() report no connection after a failed
			// accept.
			sock = null;
			throw new SocketError("waitForConnection() on " + numport, e);
		}
	}

	/**
	 * Start as a client.
	 * @throws SocketError
	 */
	private void startClient() throws SocketError
	{
		if(numport == BAD_PORT_NUMBER)
		{
			throw new SocketError("startClient() on " + numport);			
		}
		// An existing socket is kept, so a second call does not reconnect.
		if(sock != null)
		{
			return;
		}
		try
		{
			// Connects only to the local host.
			sock = new Socket("localhost", numport);
		}
		catch (MalformedURLException mue)
		{
			throw new SocketError("MalformedURLException in startClient() on " + numport,  mue);
		}
		catch (IOException ioe)
		{
			throw new SocketError("IOException in startClient() on " + numport,  ioe);			
		}
		openStreams();
	}
	
	/** The data input stream, opened last: volatile, so that another thread that sees it sees the socket open. */
	private volatile BufferedInputStream dis = null;
	
	/**
	 *  Data streams are opened by both server and client.
	 *  If it fail, the socket is closed and the end point has to be restarted.
	 *  
	 * @throws SocketError 
	 */
	private void openStreams() throws SocketError
	{
		try
		{
			dos = new DataOutputStream(sock.getOutputStream());
			// Assigned after dos, so a non-null dis means both streams are open.
			dis = new BufferedInputStream(sock.getInputStream());
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			try
			{
				// After this failure the socket is closed, and the end point has to be started
				// again.
				sock.close();
			}
			catch (IOException e)
			{
				throw new SocketError("IOException in closing socket for openStreams() on " + numport, e);
			}
			throw new SocketError("IOException in openStreams() on " + numport, ioe);
		}
	}
	
	/**
	 * Closes all channels and open elements.
	 * 
	 * After that, the socket end point is ready to be restarted as a server or a client.
	 * @throws SocketError the socket error
	 */
	public void close() throws SocketError
	{
		try
		{
			// Only the streams and the client socket are closed. ss stays bound, so
			// waitForNewConnection() can accept again on the same port.
			if (dos != null)
			{
				dos.close();
			}
			if (dis != null)
			{
				dis.close();
			}
			if (sock != null)
			{
				sock.close();
			}
		}
		catch (IOException e)
		{
			throw new SocketError("IOException in close() on " + numport, e);
		}
	}

	/**
	 * Checks if endPoint is closed.
	 *
	 * @return true, if closed
	 */
	public boolean isClosed()
	{
		// No socket at all counts as closed.
		return sock == null ? true : sock.isClosed();
	}

	/**
	 * Checks if endPoint is connected.
	 *
	 * @return true, if connected
	 */
	public boolean isConnected()
	{
		// Connected also requires openStreams() to have succeeded.
		return (sock == null || dis == null) ? false : sock.isConnected();
	}

	/**
	 * Gets the number of bytes that can be read without blocking.
	 *
	 * @return the number of available bytes
	 */
	public int available() throws SocketError
	{
		if(isClosed())
		{
			throw new ClosedSocketError("available()");
		}
		try
		{
			return dis.available();
		}
		catch (IOException e)
		{
			throw new SocketError("IOException in available() on " + numport, e);
		}
	}
	
	/**
	 * Gets an array of bytes from socket.
	 *
	 * @param nbrMaxBytes the nbr max bytes
	 * @return the array of bytes
	 */
	protected final byte[] getBytes(int nbrMaxBytes) throws SocketError
	{
		if(isClosed())
		{
			throw new ClosedSocketError("getBytes(" + nbrMaxBytes + ")");
		}
		try
		{
			// Fills the whole buffer or fails. For example, with 10 requested and 4 bytes received
			// first, the loop waits 100 ms and reads up to 6 more at offset 4.
			byte[] result = new byte[nbrMaxBytes];
			int nbr = dis.read(result);
			while (nbr > 0 && nbr < nbrMaxBytes)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				int n = dis.read(result, nbr, nbrMaxBytes - nbr);
				// A negative count is kept as is, which both ends the loop and marks end of
				// stream.
				nbr = (n < 0) ? n : nbr + n;
			}
			if (nbr < 0)
			{
				// End of stream before the buffer is full is reported as an IOException and
				// classified below.
				throw new EOFException("end of stream before " + nbrMaxBytes + " bytes");
			}
			return result;
		}
		catch(IOException e)
		{
			// The most basic cause is checked first: no socket, then not connected, then closed.
			if(sock == null)
			{
				throw new UninitializedSocketError("getBytes(" + nbrMaxBytes + ")", e);
			}
			if(!sock.isConnected())
			{
				throw new UnconnectedSocketError("getBytes(" + nbrMaxBytes + ")", e);
			}
			if(sock.isClosed())
			{
				throw new ClosedSocketError("getBytes(" + nbrMaxBytes + ")");
			}
			throw new SocketError("getBytes(" + nbrMaxBytes + ")", e);
		}
	}
	
	/**
	 * Outputs an array of bytes to the socket.
	 *
	 * @param content the content to send
	 */
	protected final void pushBytes(byte[] content) throws SocketError
	{
		if(sock == null)
		{
			throw new UninitializedSocketError("pushBytes(...)");
		}
		try
		{
			dos.write(content);
			// Flushed so that the bytes leave the buffer on every push.
			dos.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new SocketError(e.getMessage());
		}
	}

	/**
	 * Gets the attached port number.
	 *
	 * @return the port number
	 */
	public int getPortNumber()
	{
		return numport;
	}

	/**
	 * The available methods to start an endpoint
	 *
	 */
	public enum StartMethod
	{
		/** 
		 *  initialize as a server waiting for incoming connection. Connection has been waited elsewhere.<br />
		 *  Note that {@link SocketEndPoint#waitForNewConnection()} can be ued to wait for client at anytime.
		 */
		INITIALIZE_AS_SERVER,

		/** 
		 *  initialize as a server waiting for incoming connection in a dedicated thread but giving the hand back immediately.
		 */
		START_AS_SERVER_THREAD,

		/** 
		 *  initialize as a server waiting for incoming connection.<br />
		 *  Once this is done, it gives the hand back.
		 */
		START_AS_SERVER,
		
		/** initialize as a client. */
		START_AS_CLIENT
	}
}
