/*
 * Small stand-in for the maker's liteprops library: only what socks calls.
 */
package net.renlenix.liteprops;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list safe across threads whose listeners hear of each add, on the adding thread.
 *
 * @param <T> the type of the elements
 */
public class ListProperty<T>
{
	/** The elements. */
	private final List<T> elements = Collections.synchronizedList(new ArrayList<>());

	/** The listeners, handed this list as old and new value. */
	private final List<ChangeListener<ListProperty<T>>> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Adds an element at the end and calls each listener.
	 *
	 * @param element the element
	 */
	public void add(T element)
	{
		elements.add(element);
		for (ChangeListener<ListProperty<T>> listener : listeners)
		{
			listener.changed(this, this);
		}
	}

	/**
	 * Gets an element.
	 *
	 * @param index the index
	 * @return the element
	 */
	public T get(int index)
	{
		return elements.get(index);
	}

	/**
	 * Removes an element.
	 *
	 * @param index the index
	 * @return the removed element
	 */
	public T remove(int index)
	{
		return elements.remove(index);
	}

	/**
	 * Gets the number of elements.
	 *
	 * @return the size
	 */
	public int size()
	{
		return elements.size();
	}

	/**
	 * Checks if the list is empty.
	 *
	 * @return true, if empty
	 */
	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener the listener
	 */
	public void addListener(ChangeListener<ListProperty<T>> listener)
	{
		listeners.add(listener);
	}
}
