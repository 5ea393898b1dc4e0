/*
 * Assigns one bit of an int score to each address component and each component combination, plus
 * flag bits for special outcomes. Every bit is paired with a ScoreExplanation label. Several
 * values can be ORed into one score and tested with a bitwise AND.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

public class AddressScoreValues
{
    /**
     * Score bits for address components and their combinations.
     */
    public static final int CITY = 1<<1;
    public static final int CD = 1<<2;
    public static final int STREET = 1<<3;
    public static final int SN = 1<<4;
    public static final int LRN = 1<<5;
    public static final int PC = 1<<6;
    /**
     * Each combination has its own bit rather than being the OR of its parts. CITY_STREET is 1<<7
     * = 128, whereas CITY | STREET is 2 | 8 = 10, so test a combination with its own constant.
     */
    public static final int CITY_STREET = 1<<7;
    public static final int STREET_SN = 1<<8;
    public static final int CITY_LRN = 1<<9;
    public static final int PC_CITY = 1<<10;
    public static final int CITY_CD = 1<<11;
    public static final int PC_CITY_STREET = 1<<12;
    public static final int CITY_CD_STREET = 1<<13;
    public static final int CITY_STREET_SN = 1<<14;
    public static final int PC_CITY_CD = 1<<15;

    /**
     * FLAG_CD_SUFFIX sits at 1<<16, right after the component bits. Bits 17 to 22 are not assigned
     * in this class.
     */
    public static final int FLAG_CD_SUFFIX = 1<<16;

    /**
     * Flag bits.
     */
    public static final int FLAG_EVN = 1<<23;
    /**
     * The flags occupy bits 23 through 31, so no flag overlaps a component bit.
     */
    public static final int FLAG_LRN_OR_EVN = 1<<24;
    public static final int ID_MISMATCH = 1<<25;
    public static final int SWAP_LRN_SN = 1<<26;
    public static final int UNDECIDED_LRN_SN = 1<<27;
    public static final int NO_ADDRESS_ID = 1<<28;
    public static final int NOT_VERIFIED = 1<<29;
    public static final int NO_ADDRESS = 1<<30;
    /**
     * 1<<31 is Integer.MIN_VALUE, a negative int, so any score containing NO_PATTERN is less than
     * zero. Test flags with a bitwise AND rather than by sign or size.
     */
    public static final int NO_PATTERN = 1<<31;

    public static final ScoreExplanation AI_CITY = new ScoreExplanation("AI_CITY", CITY);
    public static final ScoreExplanation AI_CD = new ScoreExplanation("AI_CD", CD);
    public static final ScoreExplanation AI_STREET = new ScoreExplanation("AI_STREET", STREET);
    public static final ScoreExplanation AI_SN = new ScoreExplanation("AI_SN", SN);
    public static final ScoreExplanation AI_LRN = new ScoreExplanation("AI_LRN", LRN);
    public static final ScoreExplanation AI_PC = new ScoreExplanation("AI_PC", PC);
    public static final ScoreExplanation AI_CITY_STREET = new ScoreExplanation("AI_CITY_STREET", CITY_STREET);
    public static final ScoreExplanation AI_STREET_SN = new ScoreExplanation("AI_STREET_SN", STREET_SN);
    public static final ScoreExplanation AI_CITY_LRN = new ScoreExplanation("AI_CITY_LRN", CITY_LRN);
    public static final ScoreExplanation AI_PC_CITY = new ScoreExplanation("AI_PC_CITY", PC_CITY);
    public static final ScoreExplanation AI_CITY_CD = new ScoreExplanation("AI_CITY_CD", CITY_CD);
    public static final ScoreExplanation AI_PC_CITY_STREET = new ScoreExplanation("AI_PC_CITY_STREET", PC_CITY_STREET);
    public static final ScoreExplanation AI_CITY_CD_STREET = new ScoreExplanation("AI_CITY_CD_STREET", CITY_CD_STREET);
    public static final ScoreExplanation AI_CITY_STREET_SN = new ScoreExplanation("AI_CITY_STREET_SN", CITY_STREET_SN);
    public static final ScoreExplanation AI_PC_CITY_CD = new ScoreExplanation("AI_PC_CITY_CD", PC_CITY_CD);

    public static final ScoreExplanation AI_NOT_VERIFIED = new ScoreExplanation("AI_NOT_VERIFIED", NOT_VERIFIED);
    public static final ScoreExplanation AI_NO_ADDRESS = new ScoreExplanation("AI_NO_ADDRESS", NO_ADDRESS);
    public static final ScoreExplanation AI_NO_ADDRESS_ID = new ScoreExplanation("AI_NO_ADDRESS_ID", NO_ADDRESS_ID);
    public static final ScoreExplanation AI_NO_PATTERN = new ScoreExplanation("AI_NO_PATTERN", NO_PATTERN);

    public static final ScoreExplanation AI_ID_MISMATCH = new ScoreExplanation("AI_ID_MISMATCH", ID_MISMATCH);
    public static final ScoreExplanation AI_SWAP_LRN_SN = new ScoreExplanation("AI_SWAP_LRN_SN", SWAP_LRN_SN);
    /**
     * The label here is AI_UNDECIDED_LRN_SN, which differs from the field name.
     */
    public static final ScoreExplanation AI_LRN_SN_UNDECIDED = new ScoreExplanation("AI_UNDECIDED_LRN_SN", UNDECIDED_LRN_SN);

    public static final ScoreExplanation AI_EVN = new ScoreExplanation("AI_EVN", FLAG_EVN);
    public static final ScoreExplanation AI_LRN_OR_EVN = new ScoreExplanation("AI_LRN_OR_EVN", FLAG_LRN_OR_EVN);

    public static final ScoreExplanation AI_CD_SUFFIX = new ScoreExplanation("AI_CD_SUFFIX", FLAG_CD_SUFFIX);
}
