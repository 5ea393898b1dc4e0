package com.garnolor.dqc.tasks.analysis.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;

import java.util.Comparator;

/**
 * Keeps the analysis algorithms independent of value type: comparison, binary serialization and
 * string serialization all work on the internal form.
 */
public interface IValueStrategy {

	Comparator getComparator();

	ISerializer getSerializer();

	IStringSerializer getStringSerializer();

	/**
	 * Converts a value to its internal representation.
	 * For generic values, this is the same as original. For locale sorted string values, this is a wrapper.
	 *
	 * @param value - the original value (or null)
	 * @return the internal value representation (or null)
	 */
	Object toInternal(Object value);

	/**
	 * This function unwraps original value. For generic values, this is the same as internal.
	 *
	 * @param value - the internal value representation (or null)
	 * @return the original value (or null)
	 */
	Object fromInternal(Object value);

}
