/*
 * Tests the name-based layer: a responder registered under "echo" that SocketClient finds by name,
 * the failure for an unknown name, the gateway's lookup and registration requests, and
 * SocketManager.main running until stop.
 */
package net.renlenix.socks.responder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.exceptions.BadPortSocketError;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.message.Message;

@Timeout(10)
class SocketManagerTest
{
	static class Echo extends SocketResponder
	{
		Echo() throws SocketError
		{
			super("echo", "key");
		}

		@Override
		protected Message respond(Message message)
		{
			return new Message("echo:" + message.getContent());
		}
	}

	@Test
	void responderFoundByNameAnswersClientsOneAfterAnother() throws Exception
	{
		// No reference is kept: constructing the Echo is enough for clients to find "echo".
		new Echo();
		SocketClient first = new SocketClient("echo", "key");
		assertEquals("echo:a", first.ask("a").getContent());
		// send followed by get gives the same answer that ask gives in one call.
		first.send("b");
		assertEquals("echo:b", first.get().getContent());
		first.close();
		SocketClient second = new SocketClient("echo", "key");
		assertEquals("echo:c", second.ask("c").getContent());
		second.close();
	}

	@Test
	void unknownNameEndsInBadPort()
	{
		// a key that reads like the gateway's name still looks the name up
		assertThrows(BadPortSocketError.class, () -> new SocketClient("nobody", SocketManager.BASE_PORT_NAME));
	}

	@Test
	void gatewayAnswersLookupsRegistrationsAndNothingElse() throws Exception
	{
		assertNotNull(SocketManager.getInformationSocket());
		SocketClient gateway = new SocketClient(SocketManager.BASE_PORT_NAME, null);
		// Per these asserts, "+name" registers and answers the port as a String, a repeated
		// "+name" and "?name" return that same port, "?" for an unknown name answers "0", and a
		// request with neither prefix gets a FAILURE-typed message.
		String port = (String) gateway.ask("+remote").getContent();
		assertEquals(SocketManager.getPortNumber("remote"), Integer.parseInt(port));
		assertEquals(port, gateway.ask("?remote").getContent());
		assertEquals(port, gateway.ask("+remote").getContent());
		assertEquals("0", gateway.ask("?unknown").getContent());
		assertEquals(Message.FAILURE.getDatatype(), gateway.ask("remote").getDatatype());
		gateway.close();

		SocketManager.registerName("fixed", 41041);
		assertEquals(41041, SocketManager.getPortNumber("fixed"));
		// registerNewInstance answers "port:name", the name being the prefix followed by the port;
		// a port of 5000 would give "5000:worker5000", which split turns into "5000" and
		// "worker5000".
		String[] instance = SocketManager.registerNewInstance("worker").split(":");
		assertEquals("worker" + instance[0], instance[1]);
		assertEquals(Integer.parseInt(instance[0]), SocketManager.getPortNumber(instance[1]));
	}

	@Test
	void programRunsUntilStopped() throws Exception
	{
		// main keeps its thread alive until SocketManager.stop, after which the thread is expected
		// to end within 5 s.
		Thread program = new Thread(() -> SocketManager.main(new String[0]));
		program.start();
		assertTrue(program.isAlive());
		SocketManager.stop();
		program.join(5000);
		assertFalse(program.isAlive());
	}
}
