/*
 * Applies every split and trim to both the original text and its upper-case copy at the same
 * offsets, then pairs the two results again. Searchers can read getUpperCase while offsets and the
 * remaining text come from the original. Both copies share the same bounds and start.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Substring info that keeps an upper-cased copy of the text in step with
 * the original one.
 */
public class BothCaseSubstringInfo extends SubstringInfo {

    private final SubstringInfo upperCase;

    public BothCaseSubstringInfo(String str, int[] bounds, int begin) {
        super(str, bounds, begin);
        this.upperCase = new SubstringInfo(StringUtil.toUpperCaseSafe(str),
                bounds, begin);
    }

    /**
     * Pairs halves that were already derived, taking the string, bounds and start from the
     * original one.
     */
    private BothCaseSubstringInfo(SubstringInfo ordinal,
            SubstringInfo upperCase) {
        super(ordinal.str, ordinal.getBounds(), ordinal.getStart());
        this.upperCase = upperCase;
    }

    @Override
    public SubstringInfo[] split(int start, int end) {
        SubstringInfo[] parts = super.split(start, end);
        SubstringInfo[] upperParts = upperCase.split(start, end);
        return new BothCaseSubstringInfo[] {
                new BothCaseSubstringInfo(parts[0], upperParts[0]),
                new BothCaseSubstringInfo(parts[1], upperParts[1]) };
    }

    @Override
    public SubstringInfo trim() {
        SubstringInfo trimmed = super.trim();
        SubstringInfo upperTrimmed = upperCase.trim();
        return new BothCaseSubstringInfo(trimmed, upperTrimmed);
    }

    @Override
    public String getUpperCase() {
        return upperCase.getString();
    }

}
