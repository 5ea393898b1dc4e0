package com.garnolor.dqc.tasks.common.validators;

/**
 * Description: This component accepts exactly the strings of a given list of values.<br>
 */
public class ValidatorComponentArray extends ValidatorComponentBase {

    /**
     * Allowed values.
     */
    private final String[] values;

    /**
     * Creates new instance of this component.
     *
     * @param charId  char ID used to denote this component
     * @param values  allowed values
     */
    public ValidatorComponentArray(char charId, String[] values) {
        super(charId);
        this.values = values;
    }

    /**
     * A single character is checked as a one-character string.
     *
     * {@inheritDoc}
     */
    public boolean verify(char character) {
        // A character is valid only if its one-character string is listed, e.g. 'A' needs "A".
        return verify(Character.toString(character));
    }

    /**
     * Verifies that the string is one of the allowed values.
     *
     * {@inheritDoc}
     */
    public boolean verify(String value) {
        // A null value or list rejects. The match is exact and case-sensitive, and null entries
        // never match.
        if (value == null || values == null) return false;
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return true;
            }
        }
        return false;
    }
}
