package net.renlenix.socks.base;

import net.renlenix.socks.base.exceptions.ClosedSocketError;
import net.renlenix.socks.base.exceptions.EmptySocketError;
import net.renlenix.socks.base.exceptions.SocketError;

/**
 * The Class SynchroSocketEndPoint is a socket end point that is used in a synchronous mode.<br />
 * That means that any incoming byte is read only when asked to do so.
 */
public class SynchroSocketEndPoint extends SocketEndPoint
{
   
   /**
    * Instantiates a new synchro socket end point.
    *
    * @param numport the used port
    * @param startMethod the start method
    * @throws SocketError the socket error
    */
   public SynchroSocketEndPoint(int numport, StartMethod startMethod) throws SocketError
   {
      super(numport, startMethod);
   }
   
   /**
    * Gets the available bytes.
    *
    * @return the byte array
    * @throws SocketError the socket error
    */
   public byte[] get() throws SocketError
   {
      if(isClosed())
      {
         throw new ClosedSocketError("get()");
      }
      int nbr = available();
      if(nbr > 0)
      {
         return get(available());
      }
      throw new EmptySocketError("get()");
   }
   
   /**
    * Gets a number of bytes.
    *
    * @param nbr the number of bytes
    * @return the bytes
    * @throws SocketError the socket error
    */
   public byte[] get(int nbr) throws SocketError
   {
      return getBytes(nbr);
   }
 
   /**
    * Pushes a string to the socket.
    *
    * @param str the string
    * @throws SocketError the socket error
    */
   public void push(String str) throws SocketError
   {
      pushBytes(str.getBytes());
   }
   
   /**
    * Push a byte array to the socket.
    *
    * @param content the byte array
    * @throws SocketError the socket error
    */
   public void push(byte[] content) throws SocketError
   {
      pushBytes(content);
   }
}
