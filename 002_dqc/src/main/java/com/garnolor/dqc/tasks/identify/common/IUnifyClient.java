package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.unify.common.GroupingInfo;

/**
 * Interface defines client.
 */
public interface IUnifyClient {
    /**
     * Generates next group id.
     */
    public long nextId();

    /**
     * Output record with grouping information
     *
     * @param rec           record
     * @param masters       say if record is master
     * @param candidateGrouping grouping information from candidate side
     * @param clientGrouping    grouping information from client side
     * @param ruleName      Name of matching rule
     * @throws Exception if exception occurs during record output
     */
    public void outputRecord(IUnifyRecord rec, boolean masters, GroupingInfo candidateGrouping, GroupingInfo clientGrouping, String ruleName) throws Exception;

    /**
     * Release id of group.
     *
     * @param groupId id of group
     */
    void releaseCandidateId(long groupId) throws Exception;

    /**
     * Release id of group.
     *
     * @param groupId id of group
     */
    void releaseClientId(long groupId) throws Exception;
}
