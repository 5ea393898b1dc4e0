/*
 * Reads and writes a record's merge-survival role through a string binding and picks survivors by
 * a caller-supplied ordering. The candidate and client checks pass the bound field's value to
 * MergeSurvivalRole. setSurvival encodes the two flags back into a role string and writes it only
 * when it differs. getSelectStrategy builds a new inner strategy for each comparator, and that
 * strategy takes its deletion and recalculation flags from the enclosing instance.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.identify.GroupIdStrategy;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.common.MergeSurvivalRole;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;

import java.util.Comparator;

/** survivor role from field, selecting */
public class SelectingMSStrategy extends MSStrategyBase {
    /**
     * One binding to the role field, used for both reads and writes.
     */
    private final StringBinding bMergeSurvivalRole;

    /**
     * Creates new instance of SelectingMSStrategy.
     *
     * @param giStrat
     * @param mergeSurvivalRole
     */
    public SelectingMSStrategy(GroupIdStrategy giStrat, StringBinding mergeSurvivalRole) {
        super(giStrat);
        bMergeSurvivalRole = mergeSurvivalRole;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCandidateSurv(IRecord rec) {
        return MergeSurvivalRole.isCandidateSurvival(bMergeSurvivalRole.getString(rec));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isClientSurv(IRecord rec) {
        return MergeSurvivalRole.isClientSurvival(bMergeSurvivalRole.getString(rec));
    }

    /** {@inheritDoc} */
    @Override
    public IMergeSurvivorSelectStrategy getSelectStrategy(Comparator<IRecord> comp) {
        return new TheStrategy(comp);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setSurvival(IRecord rec, boolean isCandidateMSR, boolean isClientMSR) {
        String role = MergeSurvivalRole.getRole(isCandidateMSR, isClientMSR);
        String orole = bMergeSurvivalRole.getString(rec);

        // If the stored value is null, equals returns false and the computed role is written. The
        // return value tells the caller whether the record was changed.
        if (!role.equals(orole)) {
            bMergeSurvivalRole.setString(rec, role);
            return true;
        }
        return false;
    }

    /**
     * Non-static, so the inherited flag getters read this enclosing strategy's fields.
     */
    private class TheStrategy extends MSSelectStrategyBase {
        private final Comparator<IRecord> msrComparator;

        private TheStrategy(Comparator<IRecord> msrComparator) {
            this.msrComparator = msrComparator;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isBetterSurvival(IUnifyRecord rec, IUnifyRecord last) {
            // With no survivor chosen yet, any record is better.
            if (last == null) {
                return true;
            }
            // A negative result means rec sorts ahead of last and replaces it.
            int c = msrComparator.compare(rec.getRecord(), last.getRecord());

            if (c == 0) {
                // Ties are broken by primary key. For example, if the comparator gives 0 and
                // comparePk is negative, rec becomes the survivor; if both give 0, last stays.
                c = UnifyUtil.comparePk(rec.getPk(), last.getPk());
            }
            return c < 0;
        }
    }
}
