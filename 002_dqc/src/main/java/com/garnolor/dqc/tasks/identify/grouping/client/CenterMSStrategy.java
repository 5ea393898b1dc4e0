/*
 * Decides merge survivors from a unification role value, which is read through a string binding on
 * each record, rather than by comparing records.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.identify.GroupIdStrategy;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.UnificationRole;

import java.util.Comparator;

/**
 * MS strategy based on the unification role column.
 */
public class CenterMSStrategy extends MSStrategyBase {

    private final StringBinding bUnificationRole;

    public CenterMSStrategy(GroupIdStrategy giStrat, StringBinding bUnificationRole) {
        super(giStrat);
        this.bUnificationRole = bUnificationRole;
    }

    @Override
    public IMergeSurvivorSelectStrategy getSelectStrategy(Comparator<IRecord> comp) {
        // The comparator is ignored. Each call returns a new selector that accepts only the first
        // record offered.
        return new TheStrategy();
    }

    @Override
    public boolean isCandidateSurv(IRecord rec) {
        return UnificationRole.isCandidateSurvival(bUnificationRole.getString(rec));
    }

    @Override
    public boolean isClientSurv(IRecord rec) {
        return UnificationRole.isClientSurvival(bUnificationRole.getString(rec));
    }

    /**
     * Writes nothing to the record and always returns false.
     */
    @Override
    public boolean setSurvival(IRecord rec, boolean isCandidateMSR, boolean isClientMSR) {
        return false;
    }

    private class TheStrategy extends MSSelectStrategyBase {
        private TheStrategy() {
        }

        @Override
        public boolean isBetterSurvival(IUnifyRecord rec, IUnifyRecord last) {
            // True only when no survivor has been chosen yet. For records A then B, A is accepted
            // because last is null, and B is rejected because last is A.
            return (last == null);
        }
    }
}
