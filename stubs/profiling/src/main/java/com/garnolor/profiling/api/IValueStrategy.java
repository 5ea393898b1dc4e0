// Stand-in for the maker's profiling library (com.garnolor.profiling): the value strategy of a profiled column.
package com.garnolor.profiling.api;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.util.Comparator;

/**
 * Keeps the profiling processes independent of the value type: values are compared, serialized and sized in
 * their internal form, which {@link #toInternal} and {@link #fromInternal} convert to and from.
 */
public interface IValueStrategy {

    /**
     * Returns the comparator of internal values.
     *
     * @return the comparator
     */
    Comparator getComparator();

    /**
     * Returns the binary serializer of internal values.
     *
     * @return the serializer
     */
    ISerializer getSerializer();

    /**
     * Returns the number convertor of the values, or null when the values are not numeric (strings).
     *
     * @return the convertor or null
     */
    INumberConvertor getConvertor();

    /**
     * Returns the counter of memory taken by one internal value.
     *
     * @return the size counter
     */
    IObjectSizeCounter getObjectSizeCounter();

    /**
     * Converts a value to its internal representation.
     *
     * @param value the original value (or null)
     * @return the internal value (or null)
     */
    Object toInternal(Object value);

    /**
     * Converts an internal value back to the original value.
     *
     * @param value the internal value (or null)
     * @return the original value (or null)
     */
    Object fromInternal(Object value);
}
