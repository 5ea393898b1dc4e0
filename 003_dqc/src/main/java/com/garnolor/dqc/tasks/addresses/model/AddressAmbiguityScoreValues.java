/*
 * Defines nine single-bit ambiguity codes, 0x1 through 0x100, and pairs each with a
 * ScoreExplanation that carries a label string. Each code is a distinct power of two, so codes can
 * be ORed into one int and tested separately.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

public class AddressAmbiguityScoreValues
{
    /**
     * Address parser score values related to ambiguity scoring.
     */
    public static final int ZCM_LRN = 0x1;
    public static final int ZCS_SN = 0x2;
    public static final int ZCS_LRN = 0x4;
    public static final int ZC_LRN = 0x8;
    public static final int CS_SN = 0x10;
    public static final int CL = 0x20;
    public static final int CL_ZCM = 0x40;
    public static final int CL_CM = 0x80;
    public static final int SSN_Q = 0x100;

    /**
     * The explanation carries the label string, and some labels differ from their field names.
     * This one is labelled AI_AMBIG_ZCD_L, and AI_AMBIG_SSN_Q is labelled AI_AMBIG_SN_Q.
     */
    public static final ScoreExplanation AI_AMBIG_ZCM_LRN = new ScoreExplanation("AI_AMBIG_ZCD_L", ZCM_LRN);
    public static final ScoreExplanation AI_AMBIG_ZCS_SN = new ScoreExplanation("AI_AMBIG_ZCS_N", ZCS_SN);
    public static final ScoreExplanation AI_AMBIG_ZCS_LRN = new ScoreExplanation("AI_AMBIG_ZCS_L", ZCS_LRN);
    public static final ScoreExplanation AI_AMBIG_ZC_LRN = new ScoreExplanation("AI_AMBIG_ZC_L", ZC_LRN);
    public static final ScoreExplanation AI_AMBIG_CS_SN = new ScoreExplanation("AI_AMBIG_CS_N", CS_SN);
    public static final ScoreExplanation AI_AMBIG_CL = new ScoreExplanation("AI_AMBIG_CL", CL);
    public static final ScoreExplanation AI_AMBIG_CL_ZCM = new ScoreExplanation("AI_AMBIG_CL_ZCD", CL_ZCM);
    public static final ScoreExplanation AI_AMBIG_CL_CM = new ScoreExplanation("AI_AMBIG_CL_CD", CL_CM);
    public static final ScoreExplanation AI_AMBIG_SSN_Q = new ScoreExplanation("AI_AMBIG_SN_Q", SSN_Q);
}
