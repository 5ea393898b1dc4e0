/*
 * Produces a configured number of records whose column values come from per-column generators and
 * sends them to one output queue. The configuration holds the record count and the generator
 * array. createComplexStep looks up the output queue and builds a runtime instance that copies
 * these settings and creates one write binding and one generator runtime per column. Its run
 * method fills each record column by column, evaluates shadow columns, and batches the records.
 * The batcher is flushed and the queue closed in a finally block, so this also happens when
 * generation throws.
 */
package com.garnolor.dqc.tasks.generator;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;

/**
 * Task generating records with configured content. See {@link IColumnGenerator}'s for options of generating single columns.
 *
 */
@Algorithm(
        expertMode = false,
        largeIcon = "icons/RandomRecordGenerator.large.png",
        category = @AlgorithmCategory("category.input")
)
public class RandomRecordGenerator extends ReaderBase {

    /**
     * Empty array of value generators {@link #getColumns()}
     */
    public static final IColumnGenerator[] NOCOLUMN = new IColumnGenerator[0];

    /**
     * Defaults to 100; TheInstance copies it when built, so later changes do not affect an
     * instance that already exists.
     */
    private long recordCount = 100;
    /**
     * Never null, because setColumns replaces null with the shared empty array; the loops here and
     * in TheInstance therefore need no null check.
     */
    private IColumnGenerator[] columns = NOCOLUMN;

    /**
     * Empty constructor used by the framework for creating the instances
     */
    public RandomRecordGenerator() {
        super(null);
    }

    public boolean supportsMonitoring() {
        return false;
    }

    @Override
    protected ColumnDef[] getInputColumns() {
        // Builds a new ColumnDef per generator carrying only its name and type, in the same order
        // as columns; with no generators the result is an empty array.
        ColumnDef[] columnDefs = new ColumnDef[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnDefs[i] = new ColumnDef();
            columnDefs[i].setName(columns[i].getName());
            columnDefs[i].setType(columns[i].getType());
        }
        return columnDefs;
    }

    public IRecordFormat getOutputFormat() {
        // The runtime instance creates both its records and its bindings from this format.
        return out.getRecordFormat();
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Resolves the queue mapped to the output endpoint and passes it, with this configuration,
        // to a new runtime instance.
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new TheInstance(qOut, this, context);
    }


    /**
     * Runtime step holding the settings read from the configuration at construction, plus the
     * bindings, generator runtimes and progress counter used by run.
     */
    private static class TheInstance extends ComplexStepBase {

        private final long recordCount;
        private final IQueueInputEndpoint out;
        private final IRecordFormat format;
        private final QueueBatcher batcherOut;
        private final Binding[] bindings;
        private final IColumnGenerator.IColumnGeneratorRuntime[] generatorRuntimes;
        private final ReaderBaseInstance readerBaseInstance;
        private final IncrementalNumCounter monitoring;

        public TheInstance(final IQueueInputEndpoint out, RandomRecordGenerator cfg,
                           final IAlgorithmContext context) throws Exception {
            recordCount = cfg.getRecordCount();
            this.out = out;
            format = cfg.getOutputFormat();
            // Records are handed to the output queue in batches of 25 rather than one at a time.
            this.batcherOut = new QueueBatcher(out, 25);
            readerBaseInstance = new ReaderBaseInstance(cfg, context);

            IColumnGenerator[] colGens = cfg.getColumns();
            bindings = new Binding[colGens.length];
            generatorRuntimes = new IColumnGenerator.IColumnGeneratorRuntime[colGens.length];

            // Binding i and runtime i both come from generator i, so index j in run pairs each
            // generator with its own column.
            for (int i = 0; i < colGens.length; i++) {
                Binding b = format.createBinding(colGens[i].getName(), AccessMode.WRITE);
                bindings[i] = b;
                generatorRuntimes[i] = colGens[i].createRuntime(format, context.getProcessContext());
            }

            monitoring = context.getMonitoringSupport().createIncNumCounter("progress",
                    BaseCounter.Unit.RECORD);
        }


        @Override
        public void run() throws Exception {
            batcherOut.reset();
            try {

                // Setting the maximum first lets the progress counter relate the current value to
                // the total.
                monitoring.setMaxValue(recordCount);

                // With a record count of zero or less the loop body never runs; the counter is
                // set, then the batcher is flushed and the queue closed.
                for (long i = 0; i < recordCount; i++) {
                    IRecord rec = format.createNewRecord();
                    for (int j = 0; j < bindings.length; j++) {
                        // Generators are called in column order with the record so far and no
                        // parent record; each runtime produces one value per record.
                        bindings[j].set(rec, generatorRuntimes[j].generateValue(rec, null));
                    }
                    // Runs after all generated columns are set, so shadow columns can read them.
                    readerBaseInstance.evaluateShadowColumns(rec);
                    batcherOut.addRecord(rec);

                    // Progress is reported only when i is a multiple of 1000; for 2500 records the
                    // counter reads 0, 1000, 2000, and then 2500 from the update after the loop.
                    if (i % 1000 == 0) {
                        monitoring.setValue(i);
                    }
                }

                // Needed because the in-loop updates never reach the final count.
                monitoring.setValue(recordCount);
            } finally {
                // Sends any partial batch of fewer than 25 records before the queue is closed.
                batcherOut.flush();
                out.close();
            }
        }

    }

    /**
     * Number of records that the generator will output
     *
     * @return .
     */
    @Required
    @PropertyCategory(value = "propertyCategory.basic", priority = 2)
    @DisplayPriority(priority = 10)
    public long getRecordCount() {
        return recordCount;
    }

    /**
     * @see {@link #getRecordCount()}
     */
    public void setRecordCount(long recordCount) {
        this.recordCount = recordCount;
    }



  
    /**
     * Configuration of content of the generated columns
     *
     * @see IColumnGenerator
     */
    @Required
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    @DisplayPriority(priority = 30)
    public IColumnGenerator[] getColumns() {
        return columns;
    }

    /**
     * @see {@link #getColumns()}
     */
    public void setColumns(IColumnGenerator[] columns) {
        this.columns = (columns == null) ? NOCOLUMN : columns;
    }

   



}
