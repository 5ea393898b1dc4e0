/*
 * Predicate that decides which elements the collection helpers accept.
 */
package com.garnolor.dqc.commons.util.collections;

public interface ISelector<T> {
	public boolean accepts(T object);
}
