package net.renlenix.socks.base;

import net.renlenix.liteprops.Property;
import net.renlenix.socks.base.exceptions.EmptySocketError;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.listeners.ThreadedEndPointErrorListener;
import net.renlenix.socks.base.listeners.ThreadedEndPointListener;

/**
 * This class is a threaded implementation of the {@link SocketEndPoint} class.<br />
 * It allows to intialize a {@link SocketEndPoint} as a server or a client in a thread
 * that is running until the end point is closed, gives listeners and fills a property containing any data read
 * by the socket.
 */
public class PropertyEndPoint extends SocketEndPoint
{
   /** the property for received data. */
   private Property<byte[]> received = new Property<byte[]>(new byte[0]);
   
   /** the property for thrown errors. */
   private Property<SocketError> error = new Property<SocketError>();

   /**
    * Instantiates a new property end point.
    *
    * @param numport the numport used to create the ServerSocket
    * @param startMethod the start method (client or server)
    * @throws SocketError the socket error
    */
   public PropertyEndPoint(int numport, StartMethod startMethod) throws SocketError
   {
      // Every server method reaches the base constructor as INITIALIZE_AS_SERVER, so the
      // constructor only binds the port and never blocks; the accept happens in ServerThread
      // instead.
      super(numport, (startMethod == StartMethod.START_AS_CLIENT) ? StartMethod.START_AS_CLIENT : StartMethod.INITIALIZE_AS_SERVER);
      
      Thread thread = null;
      // choose the reading thread matching the start method
      switch (startMethod)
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
      // Reached only for a start method that is not listed above.
      if (thread == null)
      {
         throw new SocketError("Bad end point initialization.");
      }
      // Daemon, so a reading thread that is still running does not keep the JVM alive.
      thread.setDaemon(true);
      thread.start();
   }
   
   /** the close flag. */
   private boolean closeIt = false;
   
   /* (non-Javadoc)
    * @see net.renlenix.socks.base.SocketEndPoint#close()
    */
   @Override
   public void close()
   {
      // This only asks the reading thread to stop. That thread closes the socket itself in its
      // finally block after its current pass, so the socket may still be open when this returns.
      closeIt  = true;
   }
   
   /**
    * Adds an error listener.
    *
    * @param listener the listener
    */
   public void addErrorListener(ThreadedEndPointErrorListener listener)
   {
      // Called with the new value each time the error property is set.
      errorProperty().addListener((o, n) -> listener.thrown(n));
   }

   /**
    * Gets the Error property.
    *
    * @return the property
    */
   public Property<SocketError> errorProperty()
   {
      return error;
   }
 
   /**
    * Clears the received property.
    */
   public void clear()
   {
      // An empty array is skipped by listeners added through addListener, so clearing notifies
      // none of them.
      received.set(new byte[0]);
   }
   
   /**
    * Adds a listener.
    *
    * @param listener the listener
    */
   public void addListener(ThreadedEndPointListener listener)
   {
      // Null and empty values are filtered out, so clear() never reaches a listener.
      receivedProperty().addListener((o, n) -> {if (n != null && n.length > 0) {listener.received(n);}});
   }

   /**
    * Gets the received property.
    *
    * @return the property
    */
   public Property<byte[]> receivedProperty()
   {
      return received;
   }
   
   /**
    * Reads the available bytes into the received property.
    *
    * @throws SocketError the socket error
    */
   protected void getAvailable() throws SocketError
   {
      // Reads exactly the count that available() reported, which always replaces the previous
      // content.
      received.set(getBytes(available()));
   }
   
   /**
    * Push a string to socket (see {@link SocketEndPoint#pushBytes(byte[])}).
    *
    * @param str the string to push
    * @throws SocketError the socket error
    */
   public void push(String str) throws SocketError
   {
      // Encoded with the platform default charset, so the peer must decode with the same one.
      pushBytes(str.getBytes());
   }
   
   /**
    * Overload push. Uses {@link SocketEndPoint#pushBytes(byte[])} instead.
    *
    * @param content array of bytes to push
    * @throws SocketError the socket error
    */
   public void push(byte[] content) throws SocketError
   {
      pushBytes(content);
   }
   
   /**
    * The Class EndPointThread.
    */
   class EndPointThread extends Thread
   {
      /* (non-Javadoc)
       * @see java.lang.Thread#run()
       */
      @Override
      public void run()
      {
         try
         {
            do
            {
               try
               {
                  // An EmptySocketError only pauses the loop for 100 ms. Any other SocketError
                  // ends the loop, is stored in error, and closes the socket.
                  if (available() > 0)
                  {
                     getAvailable();
                  }
               }
               catch (EmptySocketError e)
               {
                  try
                  {
                     // An interrupt is ignored and the loop goes on, so only close() stops this
                     // thread.
                     sleep(100);
                  }
                  catch (InterruptedException e1)
                  {
                  }
               }
            }
            while (!closeIt);
         }
         catch (SocketError e)
         {
            error.set(e);
         }
         finally
         {
            try
            {
               // Calls the base close() directly because the override here only sets the flag.
               PropertyEndPoint.super.close();
            }
            catch (SocketError e)
            {
               error.set(e);
            }
         }
      }
   }

   /**
    * Specific thread as a server (will start waiting for a connection).
    */
   class ServerThread extends EndPointThread
   {
      @Override
      public void run()
      {
         try
         {
            // If accept fails, the error is recorded and the read loop still starts, so the loop
            // has to deal with the missing socket.
            waitForNewConnection();
         }
         catch (SocketError e)
         {
            error.set(e);
         }
         // Starts reading only after the accept has returned.
         super.run();
      }
   }
}
