package net.renlenix.socks.responder;

/**
 * Socket reference for SocketManager
 *
 */
class SocketReference 
{
	int portnum;

	/**
	 * Instantiates a new socket reference.
	 *
	 * @param num the newport number.
	 */
	SocketReference(int num)
	{
		portnum = num;
	}
}
