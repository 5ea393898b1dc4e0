/*
 * Base for operations that regroup records which already carry grouping info. Each incoming record
 * goes to a FlowGroupingWorker, whose GroupRegistry places the record in a group by the
 * GroupingInfo stored at the configured level. The runtime passes itself to the worker as its
 * IFlowGrouper client, and subclasses implement that client's callbacks. finishBatch finishes the
 * worker before the base class ends the batch downstream.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.group.AbstractGroupResolver;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.IGroupResolver;
import com.garnolor.dqc.unify.common.GroupingInfo;
import com.garnolor.dqc.unify.common.OperationRecordProvider;

public abstract class AbstractGroupOperationRuntime extends OperationRuntimeBase implements IFlowGrouper.IClient<OperationRecordProvider.OperationRecord> {
    /**
     * Index into a record's GroupingInfo array that decides its group; subclasses read it through
     * getGroupingLevel.
     */
    private final int giLevel;
    private final FlowGroupingWorker<OperationRecordProvider.OperationRecord> worker;

    public AbstractGroupOperationRuntime(int op, OperationContext operationContext, int giLevel) {
        super(op, operationContext);
        this.giLevel = giLevel;
        IProcessContext pc = operationContext.getProcessContext();
        this.worker = new FlowGroupingWorker<OperationRecordProvider.OperationRecord>(new GroupRegistry(pc), operationContext.getSerializer(), this, pc);
    }

    @Override
    public void processRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        worker.submitItem(or);
    }

    @Override
    public void finishBatch() throws Exception {
        // The worker is finished first, so anything it emits via the client still passes through
        // submitRecord before super.finishBatch ends progress and the receiver's batch.
        worker.finish();
        super.finishBatch();
    }

    protected int getGroupingLevel() {
        return giLevel;
    }

    private class GroupRegistry extends AbstractGroupResolver<OperationRecordProvider.OperationRecord> {
        private GroupRegistry(IProcessContext pc) {
            super(pc);
        }

        @Override
        public IGroupResolver.IGroup<OperationRecordProvider.OperationRecord> register(OperationRecordProvider.OperationRecord or) {
            GroupingInfo[] gis = or.getGroupingInfo();
            // A record without grouping info at this level is registered as a group of its own:
            // null key, count 1 and index argument 1.
            if (gis == null || gis.length <= giLevel) {
                return registerGroupItem(null, 1, 1, or);
            } else {
                GroupingInfo gi = gis[giLevel];
                // The group id becomes the string key and the count the group size, and the stored
                // 0-based index is passed plus one; e.g. index 2 of a group of 5 is registered as
                // 3 with count 5.
                return registerGroupItem(String.valueOf(gi.getId()), gi.getCount(), gi.getIndex() + 1, or);
            }
        }
    }
}
