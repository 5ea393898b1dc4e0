package com.garnolor.dqc.tasks.clean.util;

/**
 * Lookup by key; the result type depends on the implementation.
 */
public interface ISearchable {
	/**
	 * Method fro searching in the object.
	 * 
	 * @param key
	 *            key to search by
	 * @param needExact
	 *            true if only exact result is desired, false otherwise (usually
	 *            when user wants to navigate through tree)
	 * @return object that is being searched
	 */
	public Object search(Object key, boolean needExact);
}
