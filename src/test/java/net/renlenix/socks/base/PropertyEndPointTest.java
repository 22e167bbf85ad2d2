/*
 * Checks a started PropertyEndPoint server and a client on port 41011: each side's listener hears
 * what the other pushes, the server's received property holds the last bytes, and clear empties
 * it.
 */
package net.renlenix.socks.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.SocketEndPoint.StartMethod;

@Timeout(10)
class PropertyEndPointTest
{
	@Test
	void startedServerHearsWhatAClientPushesAndAnswers() throws Exception
	{
		PropertyEndPoint server = new PropertyEndPoint(41011, StartMethod.START_AS_SERVER);
		// Listeners report into a blocking queue; poll waits up to 5 s and gives null on timeout,
		// so a missed callback fails the assertion.
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		server.addListener(data -> heard.add("server:" + new String(data)));
		PropertyEndPoint client = new PropertyEndPoint(41011, StartMethod.START_AS_CLIENT);
		client.addListener(data -> heard.add("client:" + new String(data)));

		client.push("ping");
		assertEquals("server:ping", heard.poll(5, TimeUnit.SECONDS));
		assertEquals("ping", new String(server.receivedProperty().get()));
		server.push("pong".getBytes());
		assertEquals("client:pong", heard.poll(5, TimeUnit.SECONDS));

		server.clear();
		assertEquals(0, server.receivedProperty().get().length);
		client.close();
		// The server is closed only after the client reports closed; the 10 s class timeout bounds
		// this wait.
		while (!client.isClosed())
		{
			Thread.sleep(10);
		}
		server.close();
	}
}
