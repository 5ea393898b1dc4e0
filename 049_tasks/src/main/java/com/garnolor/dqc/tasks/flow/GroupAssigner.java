/*
 * Passes records from one input queue to one output queue, running the shared group-assigner logic
 * on each group along the way. createComplexStep resolves the two queue endpoints and builds a
 * per-run TheInstance. That instance gives a FlowGroupingWorker a resolver over the record
 * descriptor column, and passes itself to the worker as well. Each group that reaches submitGroup
 * is handled in two passes over a rewindable iterator.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorResolver;

/**
 * Implementation of Group Assigner task. This task assigns all records in the same group the same ID.
 *
 */
@Algorithm(
        largeIcon = "icons/GroupAssigner.large.png",
        category = @AlgorithmCategory("category.transform")
)
public class GroupAssigner extends AbstractGroupAssigner {

    public GroupAssigner() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The names cross over: qIn is the output end of the in queue, which feeds this step, and
        // qOut is the input end of the out queue, which receives from it.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new TheInstance(this, in.getRecordFormat(), qIn, qOut, context);
    }

    private static class TheInstance extends AbstractGroupAssigner.TheAbstractInstance {
        private TheInstance(GroupAssigner cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn,
                            IQueueInputEndpoint qOut, IAlgorithmContext context) {
            super(cfg, fmt, qIn, qOut, context);
            IProcessContext pc = context.getProcessContext();
            // The resolver reads the record descriptor column as a string. This instance is passed
            // so the worker can deliver groups to it.
            worker = new FlowGroupingWorker(
                    new RecordDescriptorResolver(
                            fmt.createStringBinding(cfg.getRecordDescriptorColumn(), AccessMode.READ), pc),
                    fmt.serializer(),
                    this,
                    pc
            );
        }

        @Override
        public void submitGroup(IFlowGrouper.IIterator<IRecord> iterator) throws Exception {
            int ord;
            IRecord rec;
            // First pass: the group size is announced, then every record is accumulated, so
            // compute sees the whole group before any record is executed.
            nextGroup((int) iterator.size());
            while ((rec = iterator.next()) != null) {
                accumulate(rec);
            }
            compute();
            // The first pass drained the iterator, so without rewind the second loop would see no
            // records.
            iterator.rewind();
            // Ordinals start at 1, so a group of three records gets 1, 2 and 3 in iteration order.
            ord = 0;
            while ((rec = iterator.next()) != null) {
                ord++;
                execute(rec, ord);
                qbOut.addRecord(rec);
            }
            // reset runs once per group, after all of its records have been queued.
            reset();
        }
    }
}
