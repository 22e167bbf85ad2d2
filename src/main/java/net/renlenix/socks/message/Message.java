package net.renlenix.socks.message;

import java.io.Serializable;

/**
 * The Class Message is what message sockets exchange.
 */
public class Message implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The answer to what a responder can't handle. */
	public static final Message FAILURE = new Message(null, "Failure");

	/** The content. */
	private final Object content;

	/** The datatype. */
	private final String datatype;

	/**
	 * Instantiates a new message.
	 *
	 * @param content the content
	 */
	public Message(String content)
	{
		this(content, "String");
	}

	/**
	 * Instantiates a new message.
	 *
	 * @param content the content
	 * @param datatype the datatype
	 */
	private Message(Object content, String datatype)
	{
		this.content = content;
		this.datatype = datatype;
	}

	/**
	 * Gets the content.
	 *
	 * @return the content
	 */
	public Object getContent()
	{
		return content;
	}

	/**
	 * Gets the datatype: "String" for a String content, "Failure" for {@link #FAILURE}.
	 *
	 * @return the datatype
	 */
	public String getDatatype()
	{
		return datatype;
	}
}
