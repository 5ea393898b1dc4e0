/*
 * Declares the pairwise test that picks a survivor among records, plus flags for recalculating the
 * survivor and for handling a deleted one.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;

public interface IMergeSurvivorSelectStrategy {
    public boolean isBetterSurvival(IUnifyRecord rec, IUnifyRecord last);

    public boolean isRecalculateSurvivor();

    public boolean isDegradeDeletedSurvivor();

    public boolean isSubstituteDeletedSurvivor();
}
