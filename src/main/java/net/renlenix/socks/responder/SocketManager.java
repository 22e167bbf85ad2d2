package net.renlenix.socks.responder;

import java.util.Hashtable;

import net.renlenix.socks.base.exceptions.SocketError;

/**
 * The Class SocketManager manages sockets and basic communication between processes and devices.
 */
public class SocketManager
{
	/** Base port number. */
	public static final int BASE_PORT_NUMBER = 30000;
	
	/** Base port name. */
	public static final String BASE_PORT_NAME = "gateway";
	
	/** Prefix of a port number request. */
	public static final String RESPONDER_KEY = "?";
	
	/** Socket list. */
	private static Hashtable<String, SocketReference>  socktable = new Hashtable<>();
	
	/** The next port number. */
	private static int nextportnum = BASE_PORT_NUMBER;
	
	/** The inform. */
	private static SocketInform inform;
	
	/**
	 * Instantiates a new socket manager.
	 */
	private SocketManager()
	{
		// does nothing
	}

	/**
	 * Gets the port number of a hosted name.
	 *
	 * @param name the name
	 * @return the port number
	 */
	public static int getPortNumber(String name)
	{
		// A name that was never registered gives 0.
		SocketReference ref = socktable.get(name);
		if(ref == null)
		{
			return 0;
		}
		else 
		{
			return ref.portnum;
		}
	}

	/**
	 * Gets the information socket.
	 *
	 * @return the information socket
	 */
	public static SocketInform getInformationSocket()
	{
		return inform;
	}
	
	/**
	 * Register a name to an existing port.
	 *
	 * @param name the name
	 * @param num the num
	 */
	public static void registerName(String name, int num)
	{
		// Replaces any earlier entry for this name and leaves nextportnum unchanged, so later
		// automatic numbers do not skip over num.
		SocketReference ref = new SocketReference(num);
		socktable.put(name, ref);
	}

	/**
	 * Register a name to an new port and returns the associated port number.
	 *
	 * @param name the name
	 * @return the got port number
	 */
	public static int registerName(String name)
	{
		// An already registered name keeps its port, so repeated calls return the same number and
		// consume no new one.
		SocketReference ref = socktable.get(name);
		if(ref == null)
		{
			ref = new SocketReference(nextportnum++);
			socktable.put(name, ref);
		}
		return ref.portnum;
	}
	
	/**
	 * Register a name to an new port and returns the associated port number.
	 *
	 * @param rootName the basename
	 * @return the associated port number and name.
	 */
	public static String registerNewInstance(String rootName)
	{
		// A new number is taken on every call, even for a root name used before. For example, root
		// "worker" with number 30002 returns "30002:worker30002".
		int num = nextportnum ++;
		SocketReference ref = new SocketReference(num);
		String name = rootName + num;
		socktable.put(name, ref);
		return ref.portnum + ":" + name;
	}
	
	/** The flag to continue. */
	static boolean shallContinue = true;
	
	/**
	 * The run method. Just waits to be stopped but responses should happens.
	 */
	public static void run()
	{
		try 
		{
			// Polls once per second, so stop() takes effect within about a second.
			while(shallContinue)
			{
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Brings up the gateway by this first use and runs until stopped.
	 *
	 * @param args not used
	 */
	public static void main(String[] args)
	{
		run();
	}
	
	/**
	 * Stops the run loop.
	 */
	public static void stop()
	{
		shallContinue = false;
	}
	
	/**
	 * Runs when the class is first loaded, for example by main. If SocketInform cannot be created,
	 * inform stays null and getInformationSocket returns null.
	 */
	static
	{
		try 
		{
			inform = new SocketInform();
		} catch (SocketError e) 
		{
			e.printStackTrace();
		}
	}
}
