package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Turns a score into the keys of the score explanations whose bits are set in it, taken from the
 * public static final {@link ScoreExplanation} fields of a class.
 */
public class ScoreExplanationProvider {

    private final ScoreExplanation[] explanations;

    public ScoreExplanationProvider(Class scoredClass) {
        this.explanations = new Scorer(scoredClass, false).getPossibleExplanations();
    }

    /**
     * Keys of all explanations whose bit is set, separated by a space, in the order of the fields;
     * null for a score with no known bit.
     */
    public String explain(int score) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < explanations.length; i++) {
            // An explanation whose mask has several bits counts when any one of them is set.
            if ((score & explanations[i].bitMask) != 0) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(explanations[i].getKey());
            }
        }
        // For example, with explanations A of mask 1 and B of mask 4, score 5 gives "A B" and
        // score 2 gives null.
        return sb.length() == 0 ? null : sb.toString();
    }
}
