package net.renlenix.socks.structured;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.SocketEndPoint.StartMethod;

@Timeout(10)
class StructuredEndPointsTest
{
	private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

	private String next() throws InterruptedException
	{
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
		assertEquals("two", new String(server.get()));
		client.close();
		server.close();
	}

	@Test
	void listeningEndPointTellsOfEachFrameItReads() throws Exception
	{
		ListeningStructuredEndPoint server = new ListeningStructuredEndPoint(41023, StartMethod.INITIALIZE_AS_SERVER);
		server.addListener(data -> heard.add(new String(data)));
		StructuredEndPoint client = new StructuredEndPoint(41023, StartMethod.START_AS_CLIENT);
		server.waitForConnection();
		client.push("frame");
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
		for (String expected : new String[] {"listed a", "arrived a", "listed b", "arrived b"})
		{
			assertEquals(expected, next());
		}
		assertEquals(2, server.getListSize());
		assertEquals("a", new String(server.pop()));
		assertEquals("b", new String(server.peek()));
		assertEquals("b", new String(server.pop()));
		assertEquals(0, server.getListSize());
		server.close();
	}
}
