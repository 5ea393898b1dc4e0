package com.garnolor.dqc.tasks.common.scoring;

/**
 * Each Scorer has array of all possible ScoreExplanation possible for message.
 * 
 *
 */
public class ScoreExplanation {

    final String key;
    public final int bitMask;
    
    /**
     * The key must be unique and the bit mask must not overlap any other explanation gathered by
     * the same Scorer, or construction fails.
     */
    public ScoreExplanation(String key, int bitMask) {
        this.key = key;
        this.bitMask = bitMask;
    }

    public String getKey() {
        return key;
    }

}
