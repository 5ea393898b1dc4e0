package com.garnolor.dqc.addresses.v1.core.model.load;

/**
 * Converts a value read from a source into the form written to the prepared files.
 */
public interface IFormatter {

    /**
     * Leaves every value as it is.
     */
    public static final IFormatter NO_FORMATTING_FORMATTER = new NoFormattingFormatter();

    public String format(String value);

    /**
     * Formatter that returns the value unchanged.
     */
    public static class NoFormattingFormatter implements IFormatter {

        /**
         * Returns the same value, null included.
         */
        public String format(String value) {
            return value;
        }
    }
}
