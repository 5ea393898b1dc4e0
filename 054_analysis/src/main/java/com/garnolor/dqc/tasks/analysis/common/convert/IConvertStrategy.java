package com.garnolor.dqc.tasks.analysis.common.convert;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.ranges.IRangeClassificator;

import java.util.Locale;

/**
 * Interface for converting object to / from strings and internal representation as a Comparable
 * Mostly usefull for Number and Date types, because string is preserved as is and boolean is really easy (0 false, 1 true)
 */
public interface IConvertStrategy {

    /**
     * Converts given value to internal representation
     */
    Comparable toInternal(Object value);

    /**
     * Converts given internal representation back to normal object
     */
    Object fromInternal(Comparable internal);

    /**
     * Converts given object in normal representation to string
     */
    String toString(Object value);

    /**
     * Converts given string to normal object representation
     */
    Object fromString(String string);

    /**
     * Returns type of input and output object for normal representation
     */
    RuntimeDataType type();

    /**
     * Returns type of internal representation for comparable
     */
    RuntimeDataType internalType();

    /**
     * Prepare/set range in internal representation
     */
    void setRange(String from, String to, int count, Locale locale);

    /**
     * Returns range classificator for already set range
     */
    IRangeClassificator rangeClassificator();
}
