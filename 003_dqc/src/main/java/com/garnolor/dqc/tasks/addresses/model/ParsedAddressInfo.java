package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.tasks.addresses.parser2.components.ParsingInfo;

/**
 * Address as the parser read it from the text. The components hold the text as written; the
 * dictionary address info holds the same components in the form matched in the dictionary.
 */
public class ParsedAddressInfo extends AddressInfo {

    /**
     * Parsing info slots: post office, locality, locality part, street, city part, district and
     * postal code. The order is the row order of {@link AddressParserScoring#REPLACEMENT_SCORE_ENTRIES}.
     */
    public static final int[] PI_IDX_ARY = {0, 1, 2, 3, 4, 5, 6};

    /**
     * Maps a parsing info slot to the verifier attribute index of the same component.
     */
    public static final int[] PI_TO_ATTR_INDEX = {AddressAttribute.ATTR_IDX_POST_OFFICE, AddressAttribute.ATTR_IDX_OBEC, AddressAttribute.ATTR_IDX_COBCE, AddressAttribute.ATTR_IDX_STREET, AddressAttribute.ATTR_IDX_MCAST, AddressAttribute.ATTR_IDX_OKRES, AddressAttribute.ATTR_IDX_ZIP};

    /**
     * Never replaced; callers fill it in place through the getter.
     */
    private final AddressInfo dictionaryAddressInfo = new AddressInfo();

    /**
     * One slot per entry of PI_IDX_ARY; a slot stays null until set, and null slots add no score.
     */
    private final ParsingInfo[] parsingInfos = new ParsingInfo[PI_IDX_ARY.length];

    private String ruleName;

    private int numApproxMatches;

    /**
     * Text the parser skipped, words separated by a space; null when nothing was skipped.
     */
    private String trashed;

    public AddressInfo getDictionaryAddressInfo() {
        return dictionaryAddressInfo;
    }

    /**
     * piIdx must be below the length of PI_IDX_ARY (7), or the array access throws.
     */
    public ParsingInfo getParsingInfo(int piIdx) {
        return parsingInfos[piIdx];
    }

    public void setParsingInfo(int piIdx, ParsingInfo parsingInfo) {
        parsingInfos[piIdx] = parsingInfo;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getNumApproxMatches() {
        return numApproxMatches;
    }

    public void setNumApproxMatches(int numApproxMatches) {
        this.numApproxMatches = numApproxMatches;
    }

    public String getTrashed() {
        return trashed;
    }

    /**
     * Puts the text before the already skipped text.
     */
    public void prependTrashed(String text) {
        if (text == null || text.length() == 0) return;
        // For example, with "b" already skipped, prepending "a" gives "a b".
        trashed = (trashed == null) ? text : text + " " + trashed;
    }

    /**
     * Puts the text after the already skipped text.
     */
    public void appendTrashed(String text) {
        if (text == null || text.length() == 0) return;
        // For example, with "a" already skipped, appending "b" gives "a b".
        trashed = (trashed == null) ? text : trashed + " " + text;
    }

    /**
     * Bits of {@link AddressParserScoring}: for each component, the partial and the full
     * replacement bit when the replacement changed its value while it was matched.
     */
    public int getParserScore() {
        int score = 0;
        for (int i = 0; i < PI_IDX_ARY.length; i++) {
            // i selects the scoring row and PI_IDX_ARY[i] selects the slot. The two orders must
            // therefore match, or bits go to the wrong component.
            ParsingInfo pi = parsingInfos[PI_IDX_ARY[i]];
            // Components that were not parsed, or that have no replacement flags, add no bits.
            if (pi == null || pi.getReplacements() == null) continue;
            boolean[] repl = pi.getReplacements();
            // Column 0 is the partial bit and column 1 the full bit. For example, street flags
            // {true, false} add only the partial bit of row 3.
            if (repl[0]) score |= AddressParserScoring.REPLACEMENT_SCORE_ENTRIES[i][0].bitMask;
            if (repl[1]) score |= AddressParserScoring.REPLACEMENT_SCORE_ENTRIES[i][1].bitMask;
        }
        return score;
    }
}
