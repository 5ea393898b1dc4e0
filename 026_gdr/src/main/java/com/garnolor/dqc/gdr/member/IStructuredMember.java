/*
 * A member carrying encoding, padding character and an ordered child array.
 */
package com.garnolor.dqc.gdr.member;

public interface IStructuredMember extends IMember, IHoldsEncoding, IHoldsPaddingCharacter {
    IMember[] getMembers();

    void setMembers(IMember[] members);
}
