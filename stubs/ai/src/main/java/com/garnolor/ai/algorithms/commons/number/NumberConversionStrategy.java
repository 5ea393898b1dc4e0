// Stand-in for the maker's AI library (com.garnolor.ai): converts a number to one number class.
package com.garnolor.ai.algorithms.commons.number;

/**
 * Converts any number into the target number class.
 *
 * @param <T> target class
 */
public interface NumberConversionStrategy<T> {

    /**
     * Converts the number; null stays null.
     */
    T convert(Number number);
}
