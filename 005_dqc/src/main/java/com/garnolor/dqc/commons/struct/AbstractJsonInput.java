/*
 * Supplies JSON input one character at a time, with current position.
 */
package com.garnolor.dqc.commons.struct;

import java.io.IOException;

public interface AbstractJsonInput {
 	public int nextChar() throws IOException;

	public int position();
}
