/*
 * Runs MessageServer and MessageClient on real ports: an echo server answers each message with
 * "re:" and its content, clients sharing its key are served one after another, and a client with
 * another key gets a SocketError.
 */
package net.renlenix.socks.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.renlenix.socks.base.exceptions.SocketError;

@Timeout(10)
class MessageSocketTest
{
	private static MessageServer echo(int port) throws SocketError
	{
		MessageServer server = new MessageServer("key", port);
		server.addListener(message ->
		{
			try
			{
				// MessageListener.received declares no checked exception, so a SocketError from
				// the reply is wrapped in IllegalStateException.
				server.sendMessage(new Message("re:" + message.getContent()));
			}
			catch (SocketError e)
			{
				throw new IllegalStateException(e);
			}
		});
		return server;
	}

	@Test
	void enciphredMessagesReachClientsOneAfterAnother() throws Exception
	{
		echo(41031);
		for (String content : new String[] {"first", "second"})
		{
			MessageClient client = new MessageClient("key", 41031);
			client.sendMessage(new Message(content));
			Message answer = client.getMessage();
			assertEquals("re:" + content, answer.getContent());
			assertEquals("String", answer.getDatatype());
			client.close();
		}
	}

	@Test
	void peerWithAnotherKeyGetsAnError() throws Exception
	{
		echo(41032);
		MessageClient client = new MessageClient("other", 41032);
		client.sendMessage(new Message("hello"));
		// "other" and "key" hash to different AES keys, so neither side can open the other's
		// frames, and getMessage is expected to fail.
		assertThrows(SocketError.class, client::getMessage);
	}
}
