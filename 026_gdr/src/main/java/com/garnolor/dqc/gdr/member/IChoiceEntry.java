package com.garnolor.dqc.gdr.member;

/**
 * One selectable branch inside a Choice.
 */
public interface IChoiceEntry {

    /**
     * Checks whether this choice option accepts the given determinant value
     * @param detVal A determinant value - a value of the field referenced by the determinant attribute of the Choice
     * @return True if this choice option accepts value, false otherwise
     */
    boolean matches(String detVal);
}
