/*
 * A shared singleton strategy that marks no record as a candidate or client survivor and never
 * changes a record's survival role. Its selection strategy is one stateless shared instance,
 * returned whatever comparator is passed. It treats the first record offered as the survivor and
 * rejects every later one. Its flags are fixed: it degrades and substitutes deleted survivors and
 * never recalculates.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

import java.util.Comparator;

/** no operation strategy */
public class NopMSStrategy implements IMergeSurvivorStrategy {
    /** the unique instance */
    public static final IMergeSurvivorStrategy INSTANCE = new NopMSStrategy();

    /**
     * Holds no state, so one instance serves every call to getSelectStrategy.
     */
    private static final IMergeSurvivorSelectStrategy SEL_INSTANCE = new TheStrategy();

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private NopMSStrategy() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCandidateSurv(IRecord rec) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isClientSurv(IRecord rec) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public IMergeSurvivorSelectStrategy getSelectStrategy(Comparator<IRecord> comp) {
        // The comparator is ignored, because the selection below does not depend on order.
        return SEL_INSTANCE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setSurvival(IRecord rec, boolean isCandidateMSR, boolean isClientMSR) {
        // Returns false because the record is never modified, unlike SelectingMSStrategy, where
        // true means the role field was written.
        return false;
    }

    private static class TheStrategy implements IMergeSurvivorSelectStrategy {

        /** {@inheritDoc} */
        @Override
        public boolean isBetterSurvival(IUnifyRecord rec, IUnifyRecord last) {
            // Only the first record wins, when no survivor is chosen yet; with a non-null last the
            // result is false, so the first record seen stays.
            return last == null;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isDegradeDeletedSurvivor() {
            return true;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isRecalculateSurvivor() {
            return false;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isSubstituteDeletedSurvivor() {
            return true;
        }
    }
}
