// Stand-in for the maker's profiling library (com.garnolor.profiling): conversion of values for the result.
package com.garnolor.profiling.results.model;

/**
 * Converts values to the internal form in which they are stored (in the result or in a drill-down table) and
 * back.
 */
public interface IValueConvertor {

    /**
     * Convertor that keeps values as they are.
     */
    IValueConvertor NOCONVERT = new IValueConvertor() {
        @Override
        public Object toInternal(Object value) {
            return value;
        }

        @Override
        public Object fromInternal(Object value) {
            return value;
        }
    };

    /**
     * Converts a value to its internal form.
     *
     * @param value the value (or null)
     * @return the internal form (or null)
     */
    Object toInternal(Object value);

    /**
     * Converts an internal form back to the value.
     *
     * @param value the internal form (or null)
     * @return the value (or null)
     */
    Object fromInternal(Object value);
}
