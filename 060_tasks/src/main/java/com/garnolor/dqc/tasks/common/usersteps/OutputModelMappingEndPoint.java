/*
 * Connects an output step inside a user component to the outer flow by rewriting each component
 * record into an outer record before it is passed on. For queue-based runs, joinExternalConnection
 * wraps the outer queue endpoint in a RecordMessenger when the step's output format is a
 * ComponentRecordFormat, then connects the output step instance to that endpoint. For Spark runs,
 * getConverter builds the same per-record mapping. Both paths copy two sets of columns: the outer
 * set, derived by createOutputMapping from the origin's input mappings, and then the local set
 * from the inherited columnMappings. Where both sets write the same outer column, the local value
 * is written last.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;

import java.util.ArrayList;
import java.util.List;

public class OutputModelMappingEndPoint extends ModelMappingEndPoint {
    private final OutputStep outputStep;

    /**
     * @param componentStepBase base component step
     * @param outputStep        mapped output step
     * @param componentEndPoints endpoints of generic user component
     */
    public OutputModelMappingEndPoint(IProcessStepConfig step, ComponentStepBase componentStepBase, OutputStep outputStep, EndPoint[] componentEndPoints) {
        // The output step's own endpoint becomes this mapping's endpoint in the base class.
        super(step, componentStepBase, outputStep.outputEndPoint(), componentEndPoints);
        this.outputStep = outputStep;
    }

    @Override
    public String getType() {
        return "out";
    }

    /**
     * For each input column of the component format, it finds the origin input mapping whose "to"
     * equals that column and builds a mapping from the column to the mapping's outer "from"
     * column, using the outer column's type. Entries with a null "to" or "from" are ignored.
     * Because the inner loop never breaks, the last matching entry wins. Columns with no match are
     * left out, so the result can be shorter than getInputColumns. Example: input columns [a, b]
     * with mappings a<-x and a<-y give one mapping, a from y, typed as outer column y.
     */
    private ColumnsMapping[] createOutputMapping(ComponentRecordFormat compFmt, IRecordFormat outerFmt) {
        ComponentFlowOrigin origin = compFmt.getOrigin();
        List<ColumnsMapping> outputMappings = new ArrayList<>();
        for (String toColumn : compFmt.getInputColumns()) {
            ColumnsMapping cm = null;
            for (ColumnsMapping entry : origin.getInputMappings()) {
                if (entry.getTo() != null && entry.getFrom() != null) {
                    if (toColumn.equals(entry.getTo())) {
                        cm = entry;
                    }
                }
            }
            if (cm != null) {
                String fromColumn = cm.getFrom();
                ColumnInfo outerColumn = outerFmt.getColumnByName(fromColumn);
                outputMappings.add(new ColumnsMapping(toColumn, outerColumn.getType(), fromColumn));
            }
        }
        return outputMappings.toArray(new ColumnsMapping[outputMappings.size()]);
    }

    @Override
    public void joinExternalConnection(EndPointMapping epm, IRuntimeContainerProvider runtimeContainerProvider) {
        // When the format is not a ComponentRecordFormat, the queue endpoint is connected
        // unchanged and no rewriting happens.
        IRecordFormat fmt = outputStep.outputFormat();
        IQueueInputEndpoint qIn = epm.getQueueInputEndpoint();
        if (fmt instanceof ComponentRecordFormat) {
            ComponentRecordFormat crf = (ComponentRecordFormat) fmt;
            IRecordFormat inputFormat = crf.getOrigin().getOuterRecordFormat();
            qIn = createRecordMessenger(crf, inputFormat, qIn);
        }
        // The runtime instance is looked up by the step id and cast, so the provider must hold an
        // OutputStepInstance under that id.
        OutputStep.OutputStepInstance output = (OutputStep.OutputStepInstance) runtimeContainerProvider.getStep(outputStep.getId());
        output.connect(qIn);
    }

    private IQueueInputEndpoint createRecordMessenger(ComponentRecordFormat compFmt, IRecordFormat outerFmt, IQueueInputEndpoint qIn) {
        // Reads use the component format, while writes use the component step endpoint format. The
        // RecordMessenger loops index each read array and its write array together, so every pair
        // built from the same mapping array must line up position by position.
        IRecordFormat writeFmt = getComponentStepEpFmt();
        Binding[] localReadBindings = createReadBindings(compFmt, columnMappings, false);
        Binding[] localWriteBindings = createWriteBindings(writeFmt, columnMappings, false);
        ColumnsMapping[] outputMappings = createOutputMapping(compFmt, outerFmt);
        Binding[] outerReadBindings = createReadBindings(compFmt, outputMappings, false);
        Binding[] outerWriteBindings = createWriteBindings(writeFmt, outputMappings, false);
        return new RecordMessenger(qIn, compFmt, localReadBindings, localWriteBindings, outerReadBindings, outerWriteBindings);
    }

    @Override
    public ModelMappingSparkConverter getConverter() {
        // A format that is not a ComponentRecordFormat needs no mapping, so the converter returns
        // each record as it is.
        IRecordFormat innerFmt = outputStep.outputEndPoint().getRecordFormat();
        if (!(innerFmt instanceof ComponentRecordFormat)) {
            return new ModelMappingSparkConverter() {
                @Override
                public SparkRecord convert(SparkRecord record) {
                    return record;
                }
            };
        }
        IRecordFormat outerFmt = getComponentStepEpFmt();
        Binding[] localReadBindings = createReadBindings(innerFmt, columnMappings, false);
        Binding[] localWriteBindings = createWriteBindings(outerFmt, columnMappings, false);
        // The instanceof check above guarantees this cast.
        ColumnsMapping[] outputMappings = createOutputMapping((ComponentRecordFormat) innerFmt, outerFmt);
        final Binding[] outerReadBindings = createReadBindings(innerFmt, outputMappings, false);
        final Binding[] outerWriteBindings = createWriteBindings(outerFmt, outputMappings, false);
        return new ModelMappingSparkConverter() {
            @Override
            public SparkRecord convert(SparkRecord record) {
                // Values are written into the record's existing outer record, and that outer
                // record is returned in place of the input.
                SparkRecord sparkRecord = (SparkRecord) record.getOuterRecord();
                for (int i = 0; i < outerReadBindings.length; i++) {
                    outerWriteBindings[i].set(sparkRecord, outerReadBindings[i].get(record));
                }
                for (int i = 0; i < localReadBindings.length; i++) {
                    localWriteBindings[i].set(sparkRecord, localReadBindings[i].get(record));
                }
                return sparkRecord;
            }
        };
    }

    /**
     * Decorator over the outer queue endpoint: close and isClosed delegate directly, while
     * putBatch first maps every component record to its outer record.
     */
    private static class RecordMessenger implements IQueueInputEndpoint {
        private final IQueueInputEndpoint qIn;
        private final ComponentRecordFormat crf;
        private final Binding[] localReadBindings;
        private final Binding[] localWriteBindings;
        private final Binding[] outerReadBindings;
        private final Binding[] outerWriteBindings;

        private RecordMessenger(IQueueInputEndpoint qIn, ComponentRecordFormat crf, Binding[] localReadBindings, Binding[] localWriteBindings, Binding[] outerReadBindings, Binding[] outerWriteBindings) {
            this.qIn = qIn;
            this.crf = crf;
            this.localReadBindings = localReadBindings;
            this.localWriteBindings = localWriteBindings;
            this.outerReadBindings = outerReadBindings;
            this.outerWriteBindings = outerWriteBindings;
        }

        @Override
        public void close() {
            qIn.close();
        }

        @Override
        public boolean isClosed() {
            return qIn.isClosed();
        }

        @Override
        public void putBatch(IRecord[] records) throws InterruptedException {
            // The output array has the same length and order as the input, and the whole batch is
            // forwarded in one call.
            IRecord[] outRecords = new IRecord[records.length];
            for (int i = 0; i < records.length; i++) {
                outRecords[i] = fillOuterRecord(records[i]);
            }
            qIn.putBatch(outRecords);
        }

        private IRecord fillOuterRecord(IRecord compRec) {
            // The target is the outer record that the format associates with this component
            // record; outer bindings are applied first, then local ones.
            IRecord outerRec = crf.getOuterRecord(compRec);
            for (int i = 0; i < outerReadBindings.length; i++) {
                outerWriteBindings[i].set(outerRec, outerReadBindings[i].get(compRec));
            }
            for (int i = 0; i < localReadBindings.length; i++) {
                localWriteBindings[i].set(outerRec, localReadBindings[i].get(compRec));
            }
            return outerRec;
        }
    }

}
