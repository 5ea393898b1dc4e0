/*
 * Contract for consuming a JSON response from a streaming parser, which may throw IOException.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public interface ICollibraResponseParser {
	public void process(final JsonParser parser) throws IOException ;
}
