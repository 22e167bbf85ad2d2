/*
 * Small stand-in for the maker's liteprops library: only what socks calls.
 */
package net.renlenix.liteprops;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value whose listeners hear of each set, on the setting thread.
 *
 * @param <T> the type of the value
 */
public class Property<T>
{
	/** The value. */
	private volatile T value;

	/** The listeners. */
	private final List<ChangeListener<T>> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Instantiates a new property holding null.
	 */
	public Property()
	{
	}

	/**
	 * Instantiates a new property.
	 *
	 * @param initial the initial value
	 */
	public Property(T initial)
	{
		value = initial;
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public T get()
	{
		return value;
	}

	/**
	 * Sets the value and calls each listener with the old and the new value.
	 *
	 * @param newValue the new value
	 */
	public void set(T newValue)
	{
		T oldValue = value;
		value = newValue;
		for (ChangeListener<T> listener : listeners)
		{
			listener.changed(oldValue, newValue);
		}
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener the listener
	 */
	public void addListener(ChangeListener<T> listener)
	{
		listeners.add(listener);
	}
}
