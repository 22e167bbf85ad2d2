/*
 * Checks the frame layer and its threaded kinds: StructuredEndPoint keeps back-to-back frames
 * apart, ListenStructuredEndPoint and ListeningStructuredEndPoint hand each frame to listeners,
 * FifoStructuredEndPoint queues frames in order, and both listen and fifo kinds report a frame cut
 * short to their error listeners. Callbacks land in the heard queue, which next reads.
 */
package net.renlenix.socks.structured;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.ByteUtils;
import net.renlenix.socks.base.SocketEndPoint.StartMethod;
import net.renlenix.socks.base.SynchroSocketEndPoint;

@Timeout(10)
class StructuredEndPointsTest
{
	/**
	 * JUnit makes a new instance for each test by default, so heard starts empty in every test.
	 */
	private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

	private String next() throws InterruptedException
	{
		// Gives null after 5 s without a callback, so a missing one fails the following assertion
		// instead of hanging.
		return heard.poll(5, TimeUnit.SECONDS);
	}

	@Test
	void framesSentBackToBackAreReadApart() throws Exception
	{
		StructuredEndPoint server = new StructuredEndPoint(41021, StartMethod.INITIALIZE_AS_SERVER);
		StructuredEndPoint client = new StructuredEndPoint(41021, StartMethod.START_AS_CLIENT);
		server.waitForConnection();
		client.push("first");
		client.push(new byte[] {7, 8});
		// The two frames are pushed without a pause, yet each get returns one whole frame, so the
		// reader splits them by their size prefix rather than by arrival.
		assertEquals("first", new String(server.get()));
		assertArrayEquals(new byte[] {7, 8}, server.get());
	}

	@Test
	void listenEndPointHandsEachFrameToListeners() throws Exception
	{
		ListenStructuredEndPoint server = new ListenStructuredEndPoint(41022, true);
		server.addListener(data -> heard.add(new String(data)));
		ListenStructuredEndPoint client = new ListenStructuredEndPoint(41022, false);
		client.push("one");
		client.push("two");
		assertEquals("one", next());
		assertEquals("two", next());
		// Once both frames were heard, get is expected to give the last one, "two", not the first.
		assertEquals("two", new String(server.get()));
		client.close();
		server.close();
	}

	@Test
	void threadedEndPointsTellOfAFrameCutShort() throws Exception
	{
		ListenStructuredEndPoint listen = new ListenStructuredEndPoint(41025, true);
		listen.addErrorListener(e -> heard.add("listen " + e.getClass().getSimpleName()));
		FifoStructuredEndPoint fifo = new FifoStructuredEndPoint(41026, StartMethod.START_AS_SERVER);
		fifo.addErrorListener(e -> heard.add("fifo " + e.getClass().getSimpleName()));
		for (int port : new int[] {41025, 41026})
		{
			SynchroSocketEndPoint client = new SynchroSocketEndPoint(port, StartMethod.START_AS_CLIENT);
			// The header announces 10 bytes but only the 3 of "cut" follow before the client
			// closes, so each server meets a frame cut short.
			client.push(ByteUtils.getBytesForInt(10));
			client.push("cut");
			client.close();
		}
		// The two ports report in no fixed order, hence the set; each endpoint must report exactly
		// one SocketError, and the poll below checks that no third report comes within 300 ms.
		assertEquals(Set.of("listen SocketError", "fifo SocketError"), Set.of(next(), next()));
		assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	void listeningEndPointTellsOfEachFrameItReads() throws Exception
	{
		ListeningStructuredEndPoint server = new ListeningStructuredEndPoint(41023, StartMethod.INITIALIZE_AS_SERVER);
		server.addListener(data -> heard.add(new String(data)));
		StructuredEndPoint client = new StructuredEndPoint(41023, StartMethod.START_AS_CLIENT);
		server.waitForConnection();
		client.push("frame");
		// The same frame is expected from get, from the listener and from the received property.
		assertEquals("frame", new String(server.get()));
		assertEquals("frame", next());
		assertEquals("frame", new String(server.receivedProperty().get()));
	}

	@Test
	void fifoEndPointQueuesFramesInArrivalOrder() throws Exception
	{
		FifoStructuredEndPoint server = new FifoStructuredEndPoint(41024, StartMethod.START_AS_SERVER);
		server.addListener(data -> heard.add("arrived " + new String(data)));
		server.addListListener(data -> heard.add("listed " + new String(data)));
		StructuredEndPoint client = new StructuredEndPoint(41024, StartMethod.START_AS_CLIENT);
		client.push("a");
		client.push("b");
		// For each frame the list listener is expected to fire before the arrival listener.
		for (String expected : new String[] {"listed a", "arrived a", "listed b", "arrived b"})
		{
			assertEquals(expected, next());
		}
		assertEquals(2, server.getListSize());
		// pop removes the head and peek only reads it, taking the size from 2 down to 0 after two
		// pops.
		assertEquals("a", new String(server.pop()));
		assertEquals("b", new String(server.peek()));
		assertEquals("b", new String(server.pop()));
		assertEquals(0, server.getListSize());
		server.close();
	}
}
