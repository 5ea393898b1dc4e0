/*
 * Converts one source value into one result value, for mapping collections.
 */
package com.garnolor.dqc.commons.util.collections;

public interface ITransformer<S, T> {
	public T transform(S source);
}
