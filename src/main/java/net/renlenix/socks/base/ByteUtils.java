package net.renlenix.socks.base;

import java.nio.ByteBuffer;

/**
 * The Class ByteUtils converts the size of a frame to and from its 4 bytes (big-endian).
 */
public final class ByteUtils
{
	/**
	 * Instantiates nothing.
	 */
	private ByteUtils()
	{
		// does nothing
	}

	/**
	 * Gets the 4 bytes of an int.
	 *
	 * @param number the number
	 * @return the bytes
	 */
	public static byte[] getBytesForInt(int number)
	{
		return ByteBuffer.allocate(Integer.BYTES).putInt(number).array();
	}

	/**
	 * Reads an int from its 4 bytes.
	 *
	 * @param bytes the bytes
	 * @return the number
	 */
	public static int readNumber(byte[] bytes)
	{
		return ByteBuffer.wrap(bytes).getInt();
	}
}
