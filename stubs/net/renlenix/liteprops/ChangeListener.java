/*
 * Small stand-in for the maker's liteprops library: only what socks calls.
 */
package net.renlenix.liteprops;

/**
 * Listens to the changes of a property.
 *
 * @param <T> the type of the value
 */
@FunctionalInterface
public interface ChangeListener<T>
{
	/**
	 * Called when the value is set.
	 *
	 * @param oldValue the value before
	 * @param newValue the value now
	 */
	void changed(T oldValue, T newValue);
}
