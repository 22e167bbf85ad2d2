import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.message.Message;
import net.renlenix.socks.responder.SocketClient;
import net.renlenix.socks.responder.SocketResponder;

/**
 * Registers a responder under the name "shout", finds it by that name and asks it two things.
 */
public class NamedResponderExample
{
	/**
	 * Runs the example.
	 *
	 * @param args not used
	 * @throws SocketError the socket error
	 */
	public static void main(String[] args) throws SocketError
	{
		new Shout();
		SocketClient client = new SocketClient("shout", "secret");
		System.out.println(client.ask("hello").getContent());
		System.out.println(client.ask("named responders").getContent());
		client.close();
	}
}

/**
 * A responder that answers each message in capitals.
 */
class Shout extends SocketResponder
{
	/**
	 * Registers the responder under its name.
	 *
	 * @throws SocketError the socket error
	 */
	Shout() throws SocketError
	{
		super("shout", "secret");
	}

	@Override
	protected Message respond(Message message)
	{
		return new Message(((String) message.getContent()).toUpperCase());
	}
}
