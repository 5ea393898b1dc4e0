/*
 * Declares role checks for candidate and client survivors, a setter that returns a boolean result,
 * and a factory that builds the survivor selector from a record comparator.
 */
package com.garnolor.dqc.tasks.identify.grouping.client;

import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Comparator;

public interface IMergeSurvivorStrategy {
    public boolean isCandidateSurv(IRecord rec);

    public boolean isClientSurv(IRecord rec);

    public boolean setSurvival(IRecord rec, boolean isCandidateMSR, boolean isClientMSR);

    public IMergeSurvivorSelectStrategy getSelectStrategy(Comparator<IRecord> clConflCmp);
}
