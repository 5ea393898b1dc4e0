/*
 * Turns a step's incoming records into the step's output, either cached for later reads or
 * forwarded to a connected queue. OutputStep is the configuration: it checks that each listed
 * required column exists in the input format with the stated type. When format enforcement is on,
 * it also narrows the output format to just those columns. createComplexStep builds an
 * OutputStepInstance from that output format. The instance's run either drains the output queue
 * into a record cache, read back through rewind and getDataRecord, or streams batches to the queue
 * given by connect, copying values by column index when enforcing. The Spark driver passes the
 * input RDD through unchanged.
 */
package com.garnolor.dqc.tasks.common.usersteps.io;

import com.garnolor.dqc.commons.annotations.ConditionallyRequiredStep;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.FillType;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.online.IRecordCacheOutputStep;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.common.online.StepDataRecord;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;

import java.io.IOException;

@DisplayName("label.OutputStep")
@Algorithm(
        category = @AlgorithmCategory(
                value = "category.output",
                smallIcon = "icons/category.output.small.png"
        ),
        largeIcon = "icons/OutputStep.large.png"
)
@ConditionallyRequiredStep("RDM")
public class OutputStep extends IOStepBase implements IOutputStep, IValidatedConfigElement, ISparkStep {
    /**
     * Never null, because the setter swaps null for an empty array, so loops over it need no null
     * check.
     */
    private RequiredColumn[] requiredColumns = new RequiredColumn[0];
    private boolean enforceFormat = false;
    /**
     * Holds the narrowed format built by ensureEndpointFormat; it is used only when enforceFormat
     * is true.
     */
    private EndPoint enforcedFormatEndpoint = new EndPoint(this, "in", true, false, 1);

    public OutputStep() {
        super(null, "in", true);
    }

    @Override
    public IComplexStep createComplexStep(
            EndPointMapping[] epm,
            IAlgorithmContext context
    ) throws Exception {
        // The instance gets the format from outputEndPoint(), so with enforcement on it works with
        // the narrowed columns and not the raw input columns.
        IQueueOutputEndpoint qOut = findOutQueue(ep, epm);
        IProcessContext pc = context.getProcessContext();
        return new OutputStepInstance(this, qOut, outputEndPoint().getRecordFormat(), pc, enforceFormat);

    }

    @Override
    public void validate(
            IValidationContext ctx,
            PathContext path
    ) {
        this.validateColumns(ctx, path);
    }



    @Override
    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        return new SparkDriverBase() {
            @Override
            public void init(
                    ISparkStepRuntimeContext ctx,
                    ISparkConnection[] inps,
                    ISparkConnection[] outs
            ) {
                // Copies the first input RDD to the first output as is, so no column narrowing or
                // conversion happens on this path.
                outs[0].setRdd(inps[0].getRdd());
            }
        };
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        return null;
    }

    private void validateColumns(
            IValidationContext ctx,
            PathContext path
    ) {
        // Without an input format there is nothing to check against, so validation adds no
        // messages.
        IRecordFormat recordFormat = ep.getRecordFormat();
        if (recordFormat == null) {
            return;
        }
        for (RequiredColumn def : requiredColumns) {
            // Entries with a null name or type are skipped rather than reported here.
            if (def.getName() == null || def.getType() == null) {
                continue;
            }
            ColumnInfo ci = recordFormat.getColumnByName(def.getName());
            if (ci == null) {
                ctx.addMessage(Severity.ERROR, "tasks.IntegrationOutput.column_not_found", new Object[] {def.getName()}, "/");
            } else if (!ci.getType().equals(RuntimeDataType.from(def.getType()))) {
                ctx.addMessage(Severity.ERROR, "tasks.IntegrationOutput.column_incompatible", new Object[] {def.getName(), def.getType(), ci.getType()},  "/");
            }
        }
    }

    @Override
    public EndPoint outputEndPoint() {
        // Both this method and outputFormat pick the raw input endpoint or the narrowed one by the
        // same flag, so they always agree.
        if (!enforceFormat) {
            return ep;
        } else {
            ensureEndpointFormat();
            return enforcedFormatEndpoint;
        }
    }

    @Override
    public IRecordFormat outputFormat() {
        if (!enforceFormat) {
            return ep.getRecordFormat();
        } else {
            ensureEndpointFormat();
            return enforcedFormatEndpoint.getRecordFormat();
        }
    }

    private void ensureEndpointFormat() {
        // The format is built only once. After that, later changes to required columns or to the
        // input format do not rebuild it.
        if (enforcedFormatEndpoint.getRecordFormat() == null) {
            IRecordFormat inputFormat = ep.getRecordFormat();
            StandardRecordFormat restrictedFormat = new StandardRecordFormat();
            if (inputFormat != null) {
                // Keeps input order, not required-column order. For example, input [a,b,c] with
                // required [c,a] gives [a,c]. Required names missing from the input are dropped,
                // and a null input format gives an empty, locked format.
                for (ColumnInfo ci: inputFormat.getColumns()) {
                    if (getColumnByName(ci.getName()) != null) {
                        restrictedFormat.addColumn(ci);
                    }
                }
            }
            // Locking it means this shared format cannot get further columns once it is published
            // on the endpoint.
            restrictedFormat.lock();
            enforcedFormatEndpoint.setRecordFormat(restrictedFormat);
        }
    }

    @Expanded
    public RequiredColumn[] getRequiredColumns() {
        return requiredColumns;
    }
    public void setRequiredColumns(RequiredColumn[] columns) {
        if (columns == null) {
            columns = new RequiredColumn[0];
        }
        this.requiredColumns = columns;
    }

    public boolean getEnforceFormat() {
        return enforceFormat;
    }
    public void setEnforceFormat(boolean enforce) {
        enforceFormat = enforce;
    }

    /**
     * Linear search that returns the first match, or -1 when the name is absent. The name must be
     * non-null, because equals is called on it.
     */
    private static int findIndex(ColumnInfo[] cols, String name) {
        for (int i = 0; i < cols.length; i++) {
            if (name.equals(cols[i].getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips null entries and null names; if names are duplicated, the first one wins.
     */
    private RequiredColumn getColumnByName(String name) {
        for (RequiredColumn rc: requiredColumns) {
            if (rc != null  && rc.getName() != null && rc.getName().equals(name)) {
                return rc;
            }
        }
        return null;
    }

    /**
     * Overrides only to attach annotations. The name is ordered before the type (priority 10 then
     * 11), and both are marked required.
     */
    public static class RequiredColumn extends ColumnDef {
        @Override
        @DisplayPriority(priority = 10)
        @Required
        @Column
        public String getName() {
            return super.getName();
        }

        @Override
        @Required
        @FillType
        @DisplayPriority(priority = 11)
        public DataType getType() {
            return super.getType();
        }
    }

    public static class OutputStepInstance extends ComplexStepBase implements IRecordCacheOutputStep, IDisposableHandler {
        private static final int RECORD_CACHE_IN_MEMORY = 11111;

        private final IRecordFormat fmt;
        private final String stepId;
        /**
         * One setter per column of fmt, in column order, used to fill StepDataRecord objects read
         * from the cache.
         */
        private final ColumnSetter[] setters;
        private final IObjectStore<IRecord> recordCache;
        private final IQueueOutputEndpoint qOut;
        private IQueueInputEndpoint qIn = null;
        /**
         * False while the cache is being written and true once it has been rewound for reading.
         * getDataRecord uses it to rewind lazily on the first read.
         */
        private boolean  reading = false;
        private final boolean enforceFormat;
        /**
         * Same length as fmt's columns. An entry is null where the output column has no same-named
         * input column.
         */
        private final ConvertEntry[] convertEntries;

        private OutputStepInstance(
                OutputStep cfg,
                IQueueOutputEndpoint qOut,
                IRecordFormat fmt,
                IProcessContext pc,
                boolean enforceFormat
        ) throws Exception {
            this.qOut = qOut;
            // fmt must be assigned before createConverts, which reads the field rather than taking
            // it as a parameter.
            this.fmt = fmt;
            this.stepId = cfg.getId();
            this.setters = createSetters(fmt);
            this.recordCache =  new ObjectStore<>(
                    RECORD_CACHE_IN_MEMORY,
                    fmt.serializer(),
                    pc.getFileSystem().getTemporaryFileProvider()
            );
            this.enforceFormat = enforceFormat;
            this.convertEntries = createConverts(cfg);
            // Registering with the process context lets the cache, and any temporary files it
            // uses, be closed when the context is disposed.
            pc.addDisposableHandler(this);
        }

        @Override
        public void dispose() throws Exception {
            recordCache.close();
        }

        @Override
        public void run() throws Exception {
            // connect decides the mode: with no downstream queue the records are cached, and
            // otherwise they are streamed.
            if (qIn == null) {
                runCache();
            } else {
                runQueue();
            }
        }

        private void runCache() throws IOException, InterruptedException {
            reading = false;
            // Clears any earlier contents so that a second run does not append to the first run's
            // records.
            recordCache.reset();
            IRecord[] batch;
            // A null batch marks the end of the queue. Every record is written in arrival order.
            while ((batch = qOut.getBatch()) != null) {
                for (IRecord rec : batch) {
                    recordCache.write(rec);
                }
            }
            qOut.close();
        }

        private void runQueue() throws InterruptedException {
            try {
                IRecord[] batch;
                while ((batch = qOut.getBatch()) != null) {
                    if (enforceFormat) {
                        batch = convertBatch(batch);
                    }
                    qIn.putBatch(batch);
                }
            } finally {
                qIn.close();
                qOut.close();
            }
        }

        private IRecord[] convertBatch(IRecord[] batch) {
            IRecord[] newBatch = new IRecord[batch.length];
            for (int i = 0; i < batch.length; i++) {
                // Converts against fmt, which is the narrowed format when enforceFormat is set.
                newBatch[i] = convertRecord(batch[i], fmt);
            }
            return newBatch;
        }

        private IRecord convertRecord(IRecord record, IRecordFormat outFmt) {
            IRecord newRec = outFmt.createNewRecord(record);
            newRec.setRecordId(record.getRecordId());
            ColumnInfo[] newCols = newRec.getRecordFormat().getColumns();
            for (int i = 0; i < newCols.length; i++) {
                // With enforcement on, every narrowed column came from the input format, so each
                // entry here has a source. For example, input [a,b,c] and output [a,c] give the
                // mappings 0→0 and 2→1.
                ConvertEntry convertEntry = this.convertEntries[i];
                convertEntry.convert(record, newRec);
            }
            return newRec;
        }

        @Override
        public void connect(IQueueInputEndpoint qIn) {
            this.qIn = qIn;
        }

        @Override
        public long getRecordCount() {
            // Counts only cached records; in queue mode nothing is cached.
            return recordCache.size();
        }

        @Override
        public void reset() throws ProcessingException {
            try {
                // Puts the cache back into writing mode, so the next getDataRecord rewinds before
                // reading.
                recordCache.reset();
                reading = false;
            } catch (IOException e) {
                throw new ProcessingException(
                        "Cannot write record to recordCache: " + ExceptionUtil.getExceptionMessage(e),
                        e
                );
            }
        }

        @Override
        public void rewind() throws ProcessingException {
            try {
                recordCache.rewind();
                // After this, getDataRecord reads from the first cached record without another
                // rewind.
                reading = true;
            } catch (IOException e) {
                throw new ProcessingException(
                        "Cannot rewind the recordCache: " + ExceptionUtil.getExceptionMessage(e),
                        e
                );
            }
        }

        @Override
        public StepDataRecord getDataRecord() throws ProcessingException {
            try {
                if (!reading) {
                    recordCache.rewind();
                    reading = true;
                }
                IRecord record = recordCache.read();
                // A null read means the cache is exhausted, and null is passed on to the caller.
                if (record == null) {
                    return null;
                }
                return createDataRecord(record);
            } catch (IOException e) {
                throw new ProcessingException("Cannot get record from RecordCache", e);
            }
        }

        private StepDataRecord createDataRecord(IRecord record) {
            StepDataRecord out = new StepDataRecord();
            for (int i = 0; i < setters.length; i++) {
                // Each setter copies its own named column from the record into the output record.
                setters[i].set(out, record);
            }
            out.setStepId(stepId);
            out.setId(record.getRecordId());
            return out;
        }

        private static ColumnSetter[] createSetters(IRecordFormat fmt) {
            ColumnInfo[] columns = fmt.getColumns();
            ColumnSetter[] out = new ColumnSetter[columns.length];
            for (int i = 0; i < columns.length; i++) {
                out[i] = new ColumnSetter(columns[i].getName(), fmt);
            }
            return out;
        }

        private ConvertEntry[] createConverts(OutputStep step) {
            IRecordFormat outFmt = fmt;
            ColumnInfo[] outCols = outFmt.getColumns();
            ConvertEntry[] conversion = new ConvertEntry[outCols.length];
            // Needs the step's input format to be set; each output column is matched to an input
            // column by name.
            ColumnInfo[] inCols = step.ep.getRecordFormat().getColumns();
            for (int i = 0; i < outCols.length; i++) {
                String name = outCols[i].getName();
                int idx = OutputStep.findIndex(inCols, name);
                if (idx >= 0) {
                    conversion[i] = new ConvertEntry(idx, i);
                }
            }
            return conversion;
        }
    }

    private static class ConvertEntry {
        private final int srcIndex;
        private final int dstIndex;

        private ConvertEntry(
                int srcIndex,
                int dstIndex
        ) {
            this.srcIndex = srcIndex;
            this.dstIndex = dstIndex;
        }

        void convert(IRecord in, IRecord out) {
            // Copies one raw value from its source position to its target position, so both
            // records' formats must already line up with the indexes computed in createConverts.
            out.internalSet(dstIndex, in.internalGet(srcIndex));
        }
    }
}
