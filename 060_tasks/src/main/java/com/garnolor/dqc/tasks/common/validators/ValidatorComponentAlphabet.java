package com.garnolor.dqc.tasks.common.validators;

/**
 * Description: This component accepts the characters of a given alphabet. A string is valid when
 * all its characters are in the alphabet; without an alphabet nothing is valid.<br>
 */
public class ValidatorComponentAlphabet extends ValidatorComponentBase {

    /**
     * Allowed characters.
     */
    private final String alphabet;

    /**
     * Creates new instance of this component.
     *
     * @param charId    char ID used to denote this component
     * @param alphabet  allowed characters
     */
    public ValidatorComponentAlphabet(char charId, String alphabet) {
        super(charId);
        this.alphabet = alphabet;
    }

    /**
     * Verifies that the character is in the alphabet.
     *
     * {@inheritDoc}
     */
    public boolean verify(char character) {
        // A null or empty alphabet rejects every character. Duplicate characters in it change
        // nothing.
        return alphabet != null && alphabet.indexOf(character) >= 0;
    }

    /**
     * Verifies that the string is not empty and all its characters are in the alphabet.
     *
     * {@inheritDoc}
     */
    public boolean verify(String value) {
        // The empty string is invalid although it has no bad character. Checks are per UTF-16
        // unit, so a surrogate pair needs both halves in the alphabet.
        if (value == null || value.length() == 0) return false;
        for (int i = 0; i < value.length(); i++) {
            if (!verify(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
