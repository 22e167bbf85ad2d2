package net.renlenix.socks.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.renlenix.socks.base.SocketEndPoint;
import net.renlenix.socks.base.exceptions.SocketError;
import net.renlenix.socks.structured.StructuredEndPoint;

/**
 * The Class MessageSocket sends and gets {@link Message} objects, one a frame,
 * enciphered when it has a crypt key.
 */
public class MessageSocket extends StructuredEndPoint
{
	/** The cipher transformation. */
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	/** The size of the initialization vector that starts an enciphered frame. */
	private static final int IV_SIZE = 12;

	/** The source of initialization vectors. */
	private static final SecureRandom RANDOM = new SecureRandom();

	/** What a frame may hold: messages, whose content is a String or a message. */
	private static final ObjectInputFilter MESSAGES_ONLY = ObjectInputFilter.Config.createFilter(Message.class.getName() + ";!*");

	/** The key, or null to send frames as they are. */
	private final SecretKey key;

	/**
	 * Instantiates a new message socket.
	 *
	 * @param cryptkey the crypt key or null
	 * @param port the port
	 * @param startMethod the start method
	 * @throws SocketError the socket error
	 */
	protected MessageSocket(String cryptkey, int port, SocketEndPoint.StartMethod startMethod) throws SocketError
	{
		super(port, startMethod);
		try
		{
			// SHA-256 turns a passphrase of any length into 32 bytes, an AES-256 key, so both ends
			// must hold the same string; a null key sends the serialized bytes as they are.
			key = cryptkey == null ? null : new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(cryptkey.getBytes(StandardCharsets.UTF_8)), "AES");
		}
		catch (GeneralSecurityException e)
		{
			throw new SocketError("MessageSocket(" + port + ")", e);
		}
	}

	/**
	 * Sends a message as one frame.
	 *
	 * @param message the message
	 * @throws SocketError the socket error
	 */
	public void sendMessage(Message message) throws SocketError
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(message);
			}
			byte[] frame = bytes.toByteArray();
			if (key != null)
			{
				// Each frame gets a fresh random IV, as GCM must never reuse one under the same
				// key; it is sent ahead of the ciphertext so the reader can find it.
				byte[] iv = new byte[IV_SIZE];
				RANDOM.nextBytes(iv);
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				// The tag is 128 bits, so doFinal adds 16 bytes: a 100-byte serialized message
				// becomes a 12 + 100 + 16 = 128 byte frame.
				cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
				// The plain bytes were already copied out into frame, so the buffer can be reused.
				bytes.reset();
				bytes.write(iv);
				bytes.write(cipher.doFinal(frame));
				frame = bytes.toByteArray();
			}
			push(frame);
		}
		catch (GeneralSecurityException | IOException e)
		{
			throw new SocketError("sendMessage()", e);
		}
	}

	/**
	 * Waits for the next frame and returns its message.
	 *
	 * @return the message
	 * @throws SocketError if the frame can't be read back as a message
	 */
	public Message getMessage() throws SocketError
	{
		byte[] frame = get();
		try
		{
			if (key != null)
			{
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				// The first IV_SIZE bytes of the frame are its IV; a shorter frame throws a
				// runtime exception here, which the catch below turns into a SocketError.
				cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, frame, 0, IV_SIZE));
				// A wrong key or an altered frame fails the tag check and throws, so nothing is
				// deserialized.
				frame = cipher.doFinal(frame, IV_SIZE, frame.length - IV_SIZE);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(frame)))
			{
				// The filter is set before readObject, so any class in the stream other than
				// Message is rejected before it is built.
				in.setObjectInputFilter(MESSAGES_ONLY);
				return (Message) in.readObject();
			}
		}
		catch (GeneralSecurityException | IOException | ClassNotFoundException | RuntimeException e)
		{
			throw new SocketError("getMessage()", e);
		}
	}
}
