// Stand-in for the maker's AI library (com.garnolor.ai): reads one value from a record.
package com.garnolor.ai.transformations;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;

/**
 * Reads the value of a feature or target from a record.
 *
 * @param <T> value type
 */
@FunctionalInterface
public interface ValueParser<T> {

    T parseValue(IRecord record) throws IOException;
}
