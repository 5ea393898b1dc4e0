/*
 * Splits each incoming record group into sub-groups by a configured key and writes a fresh
 * descriptor for each sub-group. For each group it receives, records with no key collect in an
 * object store, and keyed records go into a KeyGrouper that is compared with ComparableComparator.
 * The unkeyed records are emitted first as one sub-group. The keyed records are then read back and
 * cut into a new sub-group wherever the key changes. flushSubGroup numbers the sub-groups with a
 * counter that startBatch resets, tells the formatter the size of each sub-group, and stamps each
 * record before sending it to the output.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;

/**
 * Used to partition record by particular key and recalculate record descriptor.
 * Let assume this set of records:
 *
 *     RD | KEY
 *     1 | 1
 *     1 | 1
 *     1 | 2
 *     1 | 1
 *
 * The Partitioner groups the data by KEY and outputs record descriptor adjusted per group:
 *
 *     RD | KEY
 *     1.1 | 1
 *     1.1 | 1
 *     1.1 | 1
 *     1.2 | 2
 *
 * The step allows execution of steps on records with similar KEY.
 */
@Algorithm(largeIcon = "icons/RecordDescriptorPartitioner.large.png", category = @AlgorithmCategory("category.flow_control"))
public class RecordDescriptorPartitioner extends CommonComplexStepConfigBase {
    /**
     * Writeable column where input record descriptor is stored
     */
    private String inputRecordDescriptorColumn;
    /**
     * Bound write-only, because the runtime only overwrites the descriptor and never reads it.
     */
    private String outputRecordDescriptorColumn;
    /**
     * Defaults to empty, and the setter maps null to empty, so KeyRuntime always receives an
     * array.
     */
    private KeyComponent[] partitionBy = new KeyComponent[0];


    public RecordDescriptorPartitioner() {
        super(null);
    }


    @Override
    public Object adaptTo(Class adapterType) {
        // The Spark adapter is keyed on the input descriptor column, so Spark partitions by the
        // upstream grouping and not by the partition key.
        if(RecordDescriptorSparkStepAdapter.isAdapt(adapterType)){
            return new RecordDescriptorSparkStepAdapter<>(this, inputRecordDescriptorColumn);
        }
        return super.adaptTo(adapterType);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Each call builds a separate runtime over the queues resolved from the mapping.
        return new TheInstance(this, getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
    }


    /**
     * groupId, subGroup and grouper hold state across submitGroup calls; startBatch resets the
     * counter and the store, and submitGroup resets the grouper itself.
     */
    private static class TheInstance extends RecordDescriptorStepBase {
        private final KeyRuntime keyRuntime;
        private final IKeyGrouper<String, Object, IRecord> grouper;
        private final IObjectStore<IRecord> subGroup;
        private final StringBinding bRd;
        private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();
        private long groupId = 0;

        private TheInstance(RecordDescriptorPartitioner cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
            // The base class receives the input descriptor column; this class only binds the
            // output column.
            super(cfg.getInputRecordDescriptorColumn(), fmt, qIn, qOut, context);
            IProcessContext pc = context.getProcessContext();
            keyRuntime = new KeyRuntime(cfg.getPartitionBy(), "", pc);
            // The records' own format creates the binding, so the descriptor is written in place
            // on the same record objects that go to the output.
            bRd = fmt.createStringBinding(cfg.getOutputRecordDescriptorColumn(), AccessMode.WRITE);
            // String keys with no ordering component; records are stored through the format
            // serializer and the process's temporary file provider.
            grouper = (IKeyGrouper<String, Object, IRecord>) KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, null, Serialize.STRING, null, fmt.serializer(), context.getPerformanceSettings(), pc.getFileSystem().getTemporaryFileProvider());
            // Buffers the records of one sub-group, so its full size is known before any
            // descriptor is written.
            subGroup = new ObjectStore<>(10000, fmt.serializer(), pc.getFileSystem().getTemporaryFileProvider());
        }

        @Override
        protected void startBatch() throws Exception {
            // Ids restart at 1 for each batch, and any records still buffered from earlier are
            // discarded.
            super.startBatch();
            subGroup.reset();
            groupId = 0;
        }

        public void submitGroup(IFlowGrouper.IIterator<IRecord> iterator) throws Exception {
            IRecord rec;
            while((rec = iterator.next()) != null){
                // A null key means the record cannot be partitioned; all such records in this
                // group become one sub-group, which is emitted ahead of the keyed ones.
                String key = keyRuntime.constructKey(rec, null);
                if(key == null){
                    subGroup.write(rec);
                } else {
                    grouper.write(key, null, rec);
                }
            }
            // Emits the unkeyed sub-group first, so it takes the lowest id of this call. For keys
            // null, A, null, B with a counter at 0: the two nulls get id 1 with size 2, A gets 2
            // and B gets 3.
            flushSubGroup();
            String lastKey = null;
            // One-element output arrays that read fills with the current record's key and order
            // value.
            String[] grp = new String[1];
            Object[] ord = new Object[1];
            // Rewinding switches the grouper from writing to reading from the start.
            grouper.rewind();
            while((rec = grouper.read(grp, ord)) != null){
                // A change of key closes the previous run; this relies on the grouper returning
                // equal keys next to each other. On the first record lastKey is null and the flush
                // finds an empty store.
                if(lastKey == null || !lastKey.equals(grp[0])){
                    flushSubGroup();
                    lastKey = grp[0];
                }
                subGroup.write(rec);
            }
            // Clears the grouper so the next incoming group starts with no keys.
            grouper.reset();
            // Emits the last key's run, which no later key change would flush.
            flushSubGroup();
        }

        private void flushSubGroup() throws Exception {
            // An empty store uses no id, so the emitted sub-groups keep consecutive numbers.
            if(subGroup.size() == 0) return;
            // The count is taken before the rewind and goes to the formatter together with the new
            // id.
            rdf.newGroup(nextGroupId(), subGroup.size());
            subGroup.rewind();
            IRecord rec;
            while((rec = subGroup.read()) != null){
                bRd.setString(rec, rdf.getDescriptor());
                outputRecord(rec);
            }
            // Emptied after output so the next sub-group starts from zero records.
            subGroup.reset();
        }

        private String nextGroupId() {
            // Pre-increment, so after a reset the first sub-group is "1", then "2", and so on; the
            // counter is not reset between submitGroup calls in the same batch.
            return Long.toString(++groupId);
        }

        @Override
        public void dispose() throws Exception {
            // The base class is disposed first, then the grouper and the sub-group store close
            // their resources.
            super.dispose();
            grouper.close();
            subGroup.close();
        }
    }

    /**
     * Column with record descriptor produced by the upstream algorithm.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.general")
    @DisplayPriority(priority = 100)
    public String getInputRecordDescriptorColumn() {
        return inputRecordDescriptorColumn;
    }

    public void setInputRecordDescriptorColumn(String recordDescriptorColumn) {
        this.inputRecordDescriptorColumn = recordDescriptorColumn;
    }

    /**
     * Output column with record descriptor.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.general")
    @DisplayPriority(priority = 300)
    public String getOutputRecordDescriptorColumn() {
        return outputRecordDescriptorColumn;
    }

    public void setOutputRecordDescriptorColumn(String outputRecordDescriptorColumn) {
        this.outputRecordDescriptorColumn = outputRecordDescriptorColumn;
    }

    /**
     * Key components the records are partitioned by.
     */
    @Expanded
    @PropertyCategory("propertyCategory.general")
    @DisplayPriority(priority = 200)
    public KeyComponent[] getPartitionBy() {
        return partitionBy;
    }

    public void setPartitionBy(KeyComponent[] partitionBy) {
        // Null maps to an empty array, so KeyRuntime never receives null.
        this.partitionBy = partitionBy == null ? new KeyComponent[0] : partitionBy;
    }
}
