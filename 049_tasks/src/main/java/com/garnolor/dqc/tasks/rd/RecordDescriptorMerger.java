/*
 * Runs a flow-control step that regroups records and writes a new record descriptor for each
 * group. createComplexStep builds a runtime that feeds every input record into a
 * FlowGroupingWorker. The worker uses a RecordDescriptorMergeResolver built over the outer and
 * inner descriptor columns, and it hands each finished group back through submitGroup. There the
 * first record's outer descriptor gives the group key, and every record of the group gets the
 * formatter's descriptor in the output column before it goes to a 25-record output batcher.
 * adaptTo can instead hand out a Spark adapter that partitions on the outer descriptor column.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.IGroupResolver;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorMergeResolver;

@Algorithm(largeIcon = "icons/RecordDescriptorMerger.large.png", category = @AlgorithmCategory("category.flow_control"))
public class RecordDescriptorMerger extends CommonComplexStepConfigBase {
    /**
     * Writeable column where input record descriptor is stored
     */
    private String outerRecordDescriptorColumn;
    /**
     * Name of the column that receives the recomputed descriptor; the runtime binds it read-write
     * and overwrites it on every record it emits.
     */
    private String outputRecordDescriptorColumn;
    /**
     * Starts empty and the setter turns null into an empty array, so the runtime's binding loop
     * can run zero times but never meets null.
     */
    private RecordDescriptor[] innerRecordDescriptors = new RecordDescriptor[0];


    public RecordDescriptorMerger() {
        super(null);
    }


    @Override
    public Object adaptTo(Class adapterType) {
        // Returns the Spark adapter whenever the requested type is the adapter class or a
        // supertype of it, and hands it the outer descriptor column to key partitions by; every
        // other type falls through to the base class.
        if(RecordDescriptorSparkStepAdapter.isAdapt(adapterType)){
            return new RecordDescriptorSparkStepAdapter<>(this, outerRecordDescriptorColumn);
        }
        return super.adaptTo(adapterType);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Each call builds a fresh runtime; the input and output queues are looked up from the
        // given endpoint mapping.
        return new TheInstance(this, getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
    }


    /**
     * Runtime state for one execution: it pulls records in run, and it receives completed groups
     * as the grouping worker's client through submitGroup.
     */
    private static class TheInstance extends ComplexStepBase implements IFlowGrouper.IClient<IRecord>, IDisposableHandler {
        private final IQueueOutputEndpoint qIn;
        private final QueueBatcher qbOut;
        private final FlowGroupingWorker<IRecord> flowGrouper;
        private final StringBinding bRd;
        private final StringBinding bOutRd;
        private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();

        private TheInstance(RecordDescriptorMerger cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
            this.qIn = qIn;
            this.qbOut = new QueueBatcher(qOut, 25);
            IProcessContext pc = context.getProcessContext();
            RecordDescriptor[] rdcs = cfg.getInnerRecordDescriptors();
            StringBinding[] rdbs = new StringBinding[rdcs.length];
            // One read-only binding per configured inner descriptor column, in configured order;
            // the resolver gets the whole array.
            for(int i=0; i< rdcs.length; i++) rdbs[i] = fmt.createStringBinding(rdcs[i].getColumn(), AccessMode.READ);
            // The same outer-descriptor binding is shared by the resolver and by submitGroup,
            // which reads it to derive the group key.
            this.bRd = fmt.createStringBinding(cfg.getOuterRecordDescriptorColumn(), AccessMode.RW);
            this.bOutRd = fmt.createStringBinding(cfg.getOutputRecordDescriptorColumn(), AccessMode.RW);
            // The worker serializes records with the format's serializer and calls this instance
            // back with each group it resolves.
            this.flowGrouper = new FlowGroupingWorker<IRecord>((IGroupResolver) new RecordDescriptorMergeResolver(bRd, rdbs, pc), fmt.serializer(), this, pc);
            // Registered so the process context can call dispose, which has nothing to release
            // here.
            pc.addDisposableHandler(this);
        }

        @Override
        public void run() throws Exception {
            // Clears any grouping state left in the worker before this run starts consuming.
            flowGrouper.reset();
            IRecord[] batch;
            // A null batch marks the end of input; each record is submitted one by one.
            while((batch = qIn.getBatch()) != null){
                for(int i=0; i< batch.length; i++) flowGrouper.submitItem(batch[i]);
            }
            // finish comes before the queues close, so the groups still held by the worker reach
            // submitGroup and the batcher while the output is open.
            flowGrouper.finish();
            qIn.close();
            qbOut.close();
        }

        public void submitGroup(IFlowGrouper.IIterator<IRecord> iterator) throws Exception {
            // The group size is read before iterating and is passed to newGroup as the group's
            // record count.
            long size = iterator.size();
            boolean first = true;
            IRecord rec;
            while((rec = iterator.next()) != null){
                // Only the first record's outer descriptor sets the group key; the records after
                // it are not checked against it.
                if(first){
                    String rd = bRd.getString(rec);
                    String gk = RecordDescriptorFormatter.getKey(rd);
                    rdf.newGroup(gk, size);
                    first = false;
                }
                // Set after newGroup, so every record of the group gets its descriptor from the
                // same formatter group.
                bOutRd.setString(rec, rdf.getDescriptor());
                qbOut.addRecord(rec);
            }
        }

        @Override
        public void dispose() throws Exception {}
    }

    /**
     * Column with record descriptor produced by the upstream algorithm.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory("propertyCategory.general")
    @DisplayPriority(priority = 100)
    public String getOuterRecordDescriptorColumn() {
        return outerRecordDescriptorColumn;
    }

    public void setOuterRecordDescriptorColumn(String recordDescriptorColumn) {
        this.outerRecordDescriptorColumn = recordDescriptorColumn;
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
     * Inner record descriptors are used to match outputs from inner flows with those from outer flow.
     */
    @Expanded
    @PropertyCategory("propertyCategory.general")
    @DisplayPriority(priority = 200)
    public RecordDescriptor[] getInnerRecordDescriptors() {
        return innerRecordDescriptors;
    }

    public void setInnerRecordDescriptors(RecordDescriptor[] recordDescriptorColumns) {
        // Null becomes an empty array, which keeps the constructor's loop over the inner
        // descriptors null-safe.
        this.innerRecordDescriptors = recordDescriptorColumns == null ? new RecordDescriptor[0] : recordDescriptorColumns;
    }


    /**
     * Holds one configured column name; it is needed as a class so the property editor can list it
     * as an array element.
     */
    public static class RecordDescriptor {
        private String column;

        @Required
        @Column(expectedColumnTypes = {DataTypeEnum.STRING})
        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }
    }
}
