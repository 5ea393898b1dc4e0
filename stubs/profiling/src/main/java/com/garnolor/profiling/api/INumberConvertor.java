// Stand-in for the maker's profiling library (com.garnolor.profiling): conversion of values to numbers.
package com.garnolor.profiling.api;

import java.math.BigDecimal;

/**
 * Converts the values of one type to numbers and back, so that sums, averages and ranges can be computed
 * over integers, decimals, dates and booleans alike.
 */
public interface INumberConvertor {

    /**
     * Converts a (non-null) value to a number.
     *
     * @param value the value
     * @return the number
     */
    BigDecimal convertToNumber(Object value);

    /**
     * Converts a number back to a value of the type.
     *
     * @param value the number
     * @return the value
     */
    Object convertToObject(BigDecimal value);

    /**
     * Tells whether the numbers of the type are whole numbers.
     *
     * @return true for integer types
     */
    boolean isInteger();
}
