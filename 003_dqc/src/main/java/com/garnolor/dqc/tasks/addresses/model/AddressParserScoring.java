/*
 * Declares fourteen replacement explanations, a partial and a full one for each of seven address
 * components. Each has its own bit, and all are grouped into a lookup table.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * The class used for address parser scoring.
 */
public class AddressParserScoring
{
    /**
     * Explanations for partial and full replacements of address components.
     */
    private static final int LAST_RESERVED = 0;
    /**
     * With LAST_RESERVED at 0, BIT is 1, so the explanations take bits 1<<0 through 1<<13. Raising
     * LAST_RESERVED to k shifts them all up by k. From k = 18 the last one lands on 1<<31 and
     * becomes negative.
     */
    private static final int BIT = (1 << LAST_RESERVED);

    /**
     * Each component gets two adjacent bits, partial then full. For example, AI_ZIP_REPL_PART is
     * 1<<12 = 4096 and AI_ZIP_REPL_FULL is 1<<13 = 8192.
     */
    public static final ScoreExplanation AI_STREET_REPL_PART = new ScoreExplanation("AI_STREET_REPL_PART", BIT << 0);
    public static final ScoreExplanation AI_STREET_REPL_FULL = new ScoreExplanation("AI_STREET_REPL_FULL", BIT << 1);
    public static final ScoreExplanation AI_LOCALITY_REPL_PART = new ScoreExplanation("AI_LOCALITY_REPL_PART", BIT << 2);
    public static final ScoreExplanation AI_LOCALITY_REPL_FULL = new ScoreExplanation("AI_LOCALITY_REPL_FULL", BIT << 3);
    public static final ScoreExplanation AI_LOCALITY_PART_REPL_PART = new ScoreExplanation("AI_LOCALITY_PART_REPL_PART", BIT << 4);
    public static final ScoreExplanation AI_LOCALITY_PART_REPL_FULL = new ScoreExplanation("AI_LOCALITY_PART_REPL_FULL", BIT << 5);
    public static final ScoreExplanation AI_POST_OFFICE_REPL_PART = new ScoreExplanation("AI_POST_OFFICE_REPL_PART", BIT << 6);
    public static final ScoreExplanation AI_POST_OFFICE_REPL_FULL = new ScoreExplanation("AI_POST_OFFICE_REPL_FULL", BIT << 7);
    public static final ScoreExplanation AI_CITY_PART_REPL_PART = new ScoreExplanation("AI_CITY_PART_REPL_PART", BIT << 8);
    public static final ScoreExplanation AI_CITY_PART_REPL_FULL = new ScoreExplanation("AI_CITY_PART_REPL_FULL", BIT << 9);
    public static final ScoreExplanation AI_DISTRICT_REPL_PART = new ScoreExplanation("AI_DISTRICT_REPL_PART", BIT << 10);
    public static final ScoreExplanation AI_DISTRICT_REPL_FULL = new ScoreExplanation("AI_DISTRICT_REPL_FULL", BIT << 11);
    public static final ScoreExplanation AI_ZIP_REPL_PART = new ScoreExplanation("AI_ZIP_REPL_PART", BIT << 12);
    public static final ScoreExplanation AI_ZIP_REPL_FULL = new ScoreExplanation("AI_ZIP_REPL_FULL", BIT << 13);

    /**
     * Each row holds one component's pair, with the partial entry at index 0 and the full one at
     * index 1. The rows run post office, locality, locality part, street, city part, district,
     * zip, which is not bit order. Row i therefore does not map to bits 2i and 2i+1; row 0 uses
     * bits 6 and 7.
     */
    public static final ScoreExplanation[][] REPLACEMENT_SCORE_ENTRIES = new ScoreExplanation[][] {
            {AI_POST_OFFICE_REPL_PART, AI_POST_OFFICE_REPL_FULL},
            {AI_LOCALITY_REPL_PART, AI_LOCALITY_REPL_FULL},
            {AI_LOCALITY_PART_REPL_PART, AI_LOCALITY_PART_REPL_FULL},
            {AI_STREET_REPL_PART, AI_STREET_REPL_FULL},
            {AI_CITY_PART_REPL_PART, AI_CITY_PART_REPL_FULL},
            {AI_DISTRICT_REPL_PART, AI_DISTRICT_REPL_FULL},
            {AI_ZIP_REPL_PART, AI_ZIP_REPL_FULL}
    };
}
