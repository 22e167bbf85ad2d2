/*
 * Exercises SynchroSocketEndPoint directly: an INITIALIZE_AS_SERVER endpoint that accepts one
 * client at a time through waitForNewConnection, the two server start methods that accept a client
 * themselves, and the errors the test expects for pushing too early, reading an empty or closed
 * socket, a peer closing before enough bytes arrive, and port 0.
 */
package net.renlenix.socks.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.SocketEndPoint.StartMethod;
import net.renlenix.socks.base.exceptions.BadPortSocketError;
import net.renlenix.socks.base.exceptions.ClosedSocketError;
import net.renlenix.socks.base.exceptions.EmptySocketError;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.base.exceptions.UninitializedSocketError;

@Timeout(10)
class SynchroSocketEndPointTest
{
	@Test
	void pairExchangesBytesThenServesTheNextClient() throws Exception
	{
		SynchroSocketEndPoint server = new SynchroSocketEndPoint(41001, StartMethod.INITIALIZE_AS_SERVER);
		// No client has been accepted yet, so pushing is expected to throw
		// UninitializedSocketError.
		assertThrows(UninitializedSocketError.class, () -> server.push("too early"));
		SynchroSocketEndPoint client = new SynchroSocketEndPoint(41001, StartMethod.START_AS_CLIENT);
		server.waitForNewConnection();
		assertTrue(server.isConnected());
		assertEquals(41001, server.getPortNumber());

		client.push("hello");
		// get(3) takes the first three of the five bytes of "hello", giving "hel".
		assertEquals("hel", new String(server.get(3)));
		server.push(new byte[] {1, 2, 3});
		// get() without a count is expected to throw EmptySocketError when nothing is available,
		// so the loop waits until all three bytes are there.
		while (client.available() < 3)
		{
			Thread.sleep(10);
		}
		assertArrayEquals(new byte[] {1, 2, 3}, client.get());
		assertThrows(EmptySocketError.class, client::get);

		client.close();
		assertTrue(client.isClosed());
		assertThrows(ClosedSocketError.class, client::get);
		// After the first client closes, the same server accepts a new one on 41001 by calling
		// waitForNewConnection again.
		SynchroSocketEndPoint next = new SynchroSocketEndPoint(41001, StartMethod.START_AS_CLIENT);
		server.waitForNewConnection();
		next.push("next");
		assertEquals("next", new String(server.get(4)));
	}

	@Test
	void serverStartsThatAcceptTheClientThemselves() throws Exception
	{
		// The constructor returns before the client is accepted, so the test polls isConnected
		// before reading.
		SynchroSocketEndPoint threaded = new SynchroSocketEndPoint(41002, StartMethod.START_AS_SERVER_THREAD);
		new SynchroSocketEndPoint(41002, StartMethod.START_AS_CLIENT).push("t");
		while (!threaded.isConnected())
		{
			Thread.sleep(10);
		}
		assertEquals("t", new String(threaded.get(1)));

		CompletableFuture<SynchroSocketEndPoint> started = new CompletableFuture<>();
		// The server is built on another thread and handed back through the future while the
		// client retries every 10 ms until it connects; started.get() then waits for that
		// constructor to finish.
		new Thread(() ->
		{
			try
			{
				started.complete(new SynchroSocketEndPoint(41003, StartMethod.START_AS_SERVER));
			}
			catch (SocketError e)
			{
				started.completeExceptionally(e);
			}
		}).start();
		SynchroSocketEndPoint client = null;
		while (client == null)
		{
			try
			{
				client = new SynchroSocketEndPoint(41003, StartMethod.START_AS_CLIENT);
			}
			catch (SocketError e)
			{
				Thread.sleep(10);
			}
		}
		client.push("s");
		assertEquals("s", new String(started.get().get(1)));
	}

	@Test
	void peerClosingBeforeTheBytesArriveIsAnError() throws Exception
	{
		SynchroSocketEndPoint server = new SynchroSocketEndPoint(41004, StartMethod.INITIALIZE_AS_SERVER);
		SynchroSocketEndPoint client = new SynchroSocketEndPoint(41004, StartMethod.START_AS_CLIENT);
		server.waitForNewConnection();
		client.close();
		// The peer closes having sent nothing, and get(4) is expected to end in a SocketError.
		assertThrows(SocketError.class, () -> server.get(4));

		client = new SynchroSocketEndPoint(41004, StartMethod.START_AS_CLIENT);
		server.waitForNewConnection();
		client.push(new byte[] {1, 2});
		client.close();
		// Here only two of the four bytes asked for arrive before the peer closes.
		assertThrows(SocketError.class, () -> server.get(4));
	}

	@Test
	void portMustBePositive()
	{
		assertThrows(BadPortSocketError.class, () -> new SynchroSocketEndPoint(0, StartMethod.START_AS_CLIENT));
	}
}
