/*
 * Reads three survivor-handling flags from a GroupIdStrategy once, at construction, and serves
 * them to selection strategies through an inner class. Because MSSelectStrategyBase is a
 * non-static inner class, each selection strategy reports the flags of the MSStrategyBase that
 * created it, so subclasses need not repeat these getters.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.tasks.identify.GroupIdStrategy;

/** base class for implementation StrategyBase */
public abstract class MSStrategyBase implements IMergeSurvivorStrategy {
    protected final boolean recalculateSurvivor;
    protected final boolean degradeDeletedSurvivor;
    protected final boolean substituteDeletedSurvivor;

    /**
     * Creates new instance of StrategyBase.
     *
     * @param giStrat
     */
    protected MSStrategyBase(GroupIdStrategy giStrat) {
        // The values are copied into final fields here, so they stay fixed for the lifetime of
        // this strategy and of every selection strategy it creates.
        recalculateSurvivor = giStrat.isRecalculateSurvivor();
        degradeDeletedSurvivor = giStrat.isDegradeDeletedSurvivor();
        substituteDeletedSurvivor = giStrat.isSubstituteDeletedSurvivor();
    }

    /** base class for strategies implementing IMergeSurvivorSelectStrategy */
    protected abstract class MSSelectStrategyBase implements IMergeSurvivorSelectStrategy {
        /** {@inheritDoc} */
        @Override
        public boolean isDegradeDeletedSurvivor() {
            return degradeDeletedSurvivor;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isRecalculateSurvivor() {
            return recalculateSurvivor;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isSubstituteDeletedSurvivor() {
            return substituteDeletedSurvivor;
        }
    }
}
