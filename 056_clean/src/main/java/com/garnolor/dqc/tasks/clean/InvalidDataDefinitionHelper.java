package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.Date;

/**
 * Helper class with static method for creating result creating strategy used in invalid data definition
 */
public class InvalidDataDefinitionHelper {

    /**
     * Get result creating strategy for string value which always ignores data from parsing process and writes given value into result binding
     *
     * @param value to be written
     * @return created strategy
     */
    public static IResultCreatingStrategy getConstantStringStrategy(final String value) {
        // The parsed data is ignored, so every matching record gets the same value, including null
        // when the value is null.
        return new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                return value;
            }
        };
    }

    /**
     * Get result creating strategy for date value which always ignores data from parsing process and writes given value into result binding
     *
     * @param value string value which can be converted to date
     * @return created strategy
     */
    public static IResultCreatingStrategy getConstantDateStrategy(final String value) {
        return new IResultCreatingStrategy() {
            @Override
            public Object process(Object parsedData) {
                // The conversion is repeated on every call instead of once when the strategy is
                // created.
                try {
                    return ReflectionUtil.convertToType(value, Date.class);
                } catch (Exception e) {
                    // A value that cannot be converted yields null, and the caller then leaves the
                    // output binding unwritten instead of failing.
                    return null;
                }
            }
        };
    }


}
