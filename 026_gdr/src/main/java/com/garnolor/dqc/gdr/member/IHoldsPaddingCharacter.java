/*
 * Holds the padding character as given, plus its integer form.
 */
package com.garnolor.dqc.gdr.member;

public interface IHoldsPaddingCharacter {
    String getPaddingCharacter();

    void setPaddingCharacter(String paddingCharacter);

    Integer getPaddingCharacterInternal();

}
