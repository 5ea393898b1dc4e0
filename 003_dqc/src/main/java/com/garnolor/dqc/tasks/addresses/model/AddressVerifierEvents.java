/*
 * Builds the verifier explanations in four consecutive bit ranges of one int: null-attribute
 * events, street missing and surplus, changed-component events and set-component events. Each
 * range's first bit is derived from the range before, starting from the length of NULL_ATTRS. The
 * ranges stay apart only while each shift count matches the number of entries it covers.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

public class AddressVerifierEvents
{
    /**
     * Address verifier score explanations.
     */
    public static final int[] NULL_ATTRS = {0, 1, 2, 3, 4, 5, 6, 8, 12};
    /**
     * NULL_ATTRS sizes this array at nine slots, and the static block below fills it. That block
     * must stay after this declaration, because static initializers run in source order and an
     * earlier block would find the array still null.
     */
    public static final ScoreExplanation[] AI_NULLS = new ScoreExplanation[NULL_ATTRS.length];

    // registers the null event for the attribute at the given index, using bit 1 << index
    private static void addExplNull(String label, int code)
    {
        // A code outside 0 to 8 would throw ArrayIndexOutOfBoundsException during class
        // initialization.
        AI_NULLS[code] = new ScoreExplanation("AI_" + label + "_NULL", 1 << code);
    }
    static
    {
        addExplNull("DISTRICT", 0);
        addExplNull("LOCALITY", 1);
        addExplNull("LOCALITY_PART", 2);
        addExplNull("STREET", 3);
        addExplNull("LRN", 4);
        addExplNull("SN", 5);
        addExplNull("ZIP", 6);
        addExplNull("POST_OFFICE", 7);
        addExplNull("MUNICIPALITY_PART", 8);
    }

    /**
     * The nine null bits take 1<<0 to 1<<8, so BIT is 1<<9 = 512. Street missing and surplus then
     * take 1<<9 and 1<<10.
     */
    private static final int BIT = 1 << NULL_ATTRS.length;
    public static final ScoreExplanation AI_STREET_MISSING = new ScoreExplanation("AI_STREET_MISSING", BIT << 0);
    public static final ScoreExplanation AI_STREET_SURPLUS = new ScoreExplanation("AI_STREET_SURPLUS", BIT << 1);

    private static final int CHANGE_BIT = BIT << 2;
    public static final ScoreExplanation AI_DISTRICT_CHANGED = new ScoreExplanation("AI_DISTRICT_CHANGED", CHANGE_BIT << 0);
    public static final ScoreExplanation AI_LOCALITY_CHANGED = new ScoreExplanation("AI_LOCALITY_CHANGED", CHANGE_BIT << 1);
    public static final ScoreExplanation AI_LOCALITY_PART_CHANGED = new ScoreExplanation("AI_LOCALITY_PART_CHANGED", CHANGE_BIT << 2);
    public static final ScoreExplanation AI_STREET_CHANGED = new ScoreExplanation("AI_STREET_CHANGED", CHANGE_BIT << 3);
    public static final ScoreExplanation AI_LRN_CHANGED = new ScoreExplanation("AI_LRN_CHANGED", CHANGE_BIT << 4);
    public static final ScoreExplanation AI_SN_CHANGED = new ScoreExplanation("AI_SN_CHANGED", CHANGE_BIT << 5);
    public static final ScoreExplanation AI_ZIP_CHANGED = new ScoreExplanation("AI_ZIP_CHANGED", CHANGE_BIT << 6);
    public static final ScoreExplanation AI_POST_OFFICE_CHANGED = new ScoreExplanation("AI_POST_OFFICE_CHANGED", CHANGE_BIT << 7);
    public static final ScoreExplanation AI_MUNI_PART_CHANGED = new ScoreExplanation("AI_MUNICIPALITY_PART_CHANGED", CHANGE_BIT << 8);
    public static final ScoreExplanation AI_LRN_TYPE_CHANGED = new ScoreExplanation("AI_LRN_TYPE_CHANGED", CHANGE_BIT << 9);

    /**
     * CHANGE_BIT is 1<<11, and the ten changed events take 1<<11 to 1<<20. SET_BIT therefore
     * starts at 1<<21, and the set events end at 1<<29. An eleventh changed event at CHANGE_BIT <<
     * 10 would collide with AI_DISTRICT_SET unless this shift grows too.
     */
    private static final int SET_BIT = CHANGE_BIT << 10;
    public static final ScoreExplanation AI_DISTRICT_SET = new ScoreExplanation("AI_DISTRICT_SET", SET_BIT << 0);
    public static final ScoreExplanation AI_LOCALITY_SET = new ScoreExplanation("AI_LOCALITY_SET", SET_BIT << 1);
    public static final ScoreExplanation AI_LOCALITY_PART_SET = new ScoreExplanation("AI_LOCALITY_PART_SET", SET_BIT << 2);
    public static final ScoreExplanation AI_STREET_SET = new ScoreExplanation("AI_STREET_SET", SET_BIT << 3);
    public static final ScoreExplanation AI_LRN_SET = new ScoreExplanation("AI_LRN_SET", SET_BIT << 4);
    public static final ScoreExplanation AI_SN_SET = new ScoreExplanation("AI_SN_SET", SET_BIT << 5);
    public static final ScoreExplanation AI_ZIP_SET = new ScoreExplanation("AI_ZIP_SET", SET_BIT << 6);
    public static final ScoreExplanation AI_POST_OFFICE_SET = new ScoreExplanation("AI_POST_OFFICE_SET", SET_BIT << 7);
    /**
     * An int shift uses only the low five bits of its count. A further set event at SET_BIT << 11,
     * which is 1<<32, would wrap to 1 and clash with AI_NULLS[0].
     */
    public static final ScoreExplanation AI_MUNI_PART_SET = new ScoreExplanation("AI_MUNICIPALITY_PART_SET", SET_BIT << 8);
}
