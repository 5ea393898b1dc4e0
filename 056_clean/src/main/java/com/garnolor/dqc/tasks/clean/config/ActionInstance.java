package com.garnolor.dqc.tasks.clean.config;

import com.garnolor.dqc.tasks.common.scoring.Scorer;

/**
 * Runtime form of an {@link Action}: whether the names are swapped and the score mask set.
 */
public class ActionInstance {

    private final boolean swap;
    private final int mask;

    /**
     * The mask is the OR of the score explanations named by the action's scoring entry.
     */
    public ActionInstance(Action action, Scorer scorer) {
        // The mask is computed once here. Later changes to the action's scoring entry do not reach
        // this instance.
        this(action.isSwap(), scorer.getMaskFor(action.getScoringEntry()));
    }

    public ActionInstance(boolean swap, int mask) {
        this.swap = swap;
        this.mask = mask;
    }

    public boolean isSwap() {
        return swap;
    }

    public int getMask() {
        return mask;
    }
}
