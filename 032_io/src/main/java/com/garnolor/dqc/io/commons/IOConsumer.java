/*
 * Single-method callback, like a consumer, whose accept may throw IOException.
 */
package com.garnolor.dqc.io.commons;

import java.io.IOException;

@FunctionalInterface
public interface IOConsumer<T> {

	void accept(T t) throws IOException;
	
}
