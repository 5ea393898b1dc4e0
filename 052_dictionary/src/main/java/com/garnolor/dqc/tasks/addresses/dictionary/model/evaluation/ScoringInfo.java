/*
 * Mutable holder pairing one address proposal with the text parts it covers and a running integer
 * score that starts at zero.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;

/**
* Storage for address scoring.
*/
public class ScoringInfo {

    private final AddressProposal proposal;

    private SubstringInfo[] textParts;

    private int score = 0;

    /**
     * The single part passed in becomes a one-element array; setTextParts can replace it later.
     */
    public ScoringInfo(AddressProposal proposal, SubstringInfo textParts) {
        this.proposal = proposal;
        this.textParts = new SubstringInfo[] {textParts};
    }

    public SubstringInfo[] getTextParts() {
        return textParts;
    }

    public void setTextParts(SubstringInfo[] textParts) {
        this.textParts = textParts;
    }

    public int getScore() {
        return score;
    }
    public void addScore(int score) {
        // Scores add up. For example, addScore(5) then addScore(-2) leaves 3.
        this.score += score;
    }

    public AddressProposal getProposal() {
        return proposal;
    }
}
