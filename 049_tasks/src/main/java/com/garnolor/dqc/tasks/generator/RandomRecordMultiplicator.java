/*
 * For every input record, generates a group of child records whose size is decided by a count
 * strategy. Each child copies the parent's values and adds generated columns, and the unchanged
 * parent records can also be passed on. The configuration defines one input endpoint and two
 * output endpoints. A format listener and onPropertiesChanged both call refreshFormat, which
 * derives the child format from the input format and keeps it current. createComplexStep resolves
 * the queues and builds TheInstance. Its run method reads input batches until none remain,
 * generates children through a MultiOutputBatcher, forwards each batch to the parent output when
 * that queue exists, and always finishes and closes its outputs.
 */
package com.garnolor.dqc.tasks.generator;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.generator.multi.IRandomRecordCountGeneratorConfig;
import com.garnolor.dqc.tasks.generator.multi.UniformRecordCountGenerator;

import java.util.HashSet;
import java.util.Set;

/**
 * Task generating records with configured content. See {@link IColumnGenerator}'s for options of generating single columns.
 * Number of records generated from a single input record is configured by a {@link IRandomRecordCountGeneratorConfig strategy}.
 * A subtask can use values of the input record as a parameter of the generation of multiplied records.
 *
 */
@Algorithm(
        expertMode = false,
        largeIcon = "icons/RandomRecordMultiplicator.large.png",
        category = @AlgorithmCategory("category.input")
)
public class RandomRecordMultiplicator extends ComplexStepConfigBase implements IMultiplicativeComplexStepConfig {

    /**
     * Empty array of value generators {@link #getColumns()}
     */
    public static final IColumnGenerator[] NOCOLUMN = new IColumnGenerator[0];

    private final EndPoint in;
    private final EndPoint outParent;
    private final EndPoint outChild;

    /**
     * Defaults to a uniform strategy; validateStep checks it, and TheInstance builds its runtime
     * against the input format.
     */
    private IRandomRecordCountGeneratorConfig recordCountGenerator = new UniformRecordCountGenerator();
    private String recordDescriptorColumn;
    private IColumnGenerator[] columns = NOCOLUMN;

    /**
     * Empty constructor used by the framework for creating the instances
     */
    public RandomRecordMultiplicator() {
        super(null);

        // END-POINT DEFINITION

        in = new EndPoint(this, "in", true, false, 1);
        outParent = new EndPoint(this, "out_parent", false, false, 0);
        outChild = new EndPoint(this, "out_child", false, false, 1);


        // added listener for changes of format on the input port
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                refreshFormat(newFormat);
            }
        });


    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, outParent, outChild};
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        // check uniqueness of generated column names

        Set<String> names = new HashSet<String>();
        // Every repeat of a name after its first occurrence is reported: for names a, b, a there
        // is one error at /columns[2]/name. HashSet accepts null, so two unnamed generators are
        // also reported.
        for (int i = 0; i < columns.length; i++) {
            String name = columns[i].getName();
            if (names.contains(name)) {
                ctx.addMessage(Severity.ERROR, "task.reader_column_has_nonuniqe_name", new Object[]{name}, "/columns[" + i + "]/name");
            }
            names.add(name);
        }

        // The count strategy reports its own problems into the same validation context.
        recordCountGenerator.validate(ctx);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Generated columns may have changed even when the input format did not, so the formats
        // are rebuilt from the current input format.
        refreshFormat(in.getRecordFormat());
    }

    private void refreshFormat(IRecordFormat newParentFormat) {
        // preserve all columns from parent in the child output
        IUpdateableRowFormat childFormat;
        if (newParentFormat != null) {
            // The child format starts with the parent's columns at the leading indices;
            // TheInstance relies on this when it copies values by position.
            childFormat = ((IUpdateableRowFormat) newParentFormat).createCopy(true);
        }
        else {
            // With no input format yet, the child format holds only the generated columns.
            childFormat = (IUpdateableRowFormat) new StandardRecordFormat();
        }

        // generated columns added to child output but not parent output
        for (int i = 0; i < columns.length; i++) {
            IColumnGenerator cg = columns[i];
            String name = cg.getName();
            DataType type = cg.getType();
            // Generators without a name or a type add no column to the child format.
            if (name == null || type == null) {
                continue;
            }
            ColumnInfo ci = new ColumnInfo(type, name, AccessMode.RW);
            // Appends at the end: a parent with 3 columns and generators x and y gives parent
            // columns at 0 to 2, x at 3 and y at 4.
            childFormat.addColumn(childFormat.getColumnCount(), ci);
        }
        // The format is locked once complete, before it is published on the child endpoint.
        childFormat.lock();

        outChild.setRecordFormat((IRecordFormat) childFormat);
        // The parent output carries the input format unchanged, which may be null.
        outParent.setRecordFormat(newParentFormat);
    }

    public IRecordFormat getInputFormat() {
        return in.getRecordFormat();
    }

    public IRecordFormat getParentOutputFormat() {
        return outParent.getRecordFormat();
    }

    public IRecordFormat getChildOutputFormat() {
        return outChild.getRecordFormat();
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        // This lookup may return null; run treats a null parent queue as not connected and skips
        // forwarding and closing it.
        IQueueInputEndpoint qOutParent = findInQueue(outParent, epm, false);
        IQueueInputEndpoint qOutChild = findInQueue(outChild, epm, true);
        return new TheInstance(qIn, qOutParent, qOutChild, this, context);
    }


    private static class TheInstance extends ComplexStepBase {

        private final IQueueOutputEndpoint qIn;
        private final IQueueInputEndpoint outParent;
        private final IQueueInputEndpoint outChild;

        private final IMultiOutputBatcher outChildBatcher;

        private final IRecordFormat formatChild;

        // number of leading parent columns copied into each child record
        private final int columnToCopy;

        private final Binding[] bindings;
        private final IColumnGenerator.IColumnGeneratorRuntime[] generatorRuntimes;
        private final IRandomRecordCountGeneratorConfig.IRandomRecordCountGenerator recordCountGenerator;

        public TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint outParent, final IQueueInputEndpoint outChild,
                           RandomRecordMultiplicator cfg, final IAlgorithmContext context) throws Exception {
            // The strategy runtime is built for the input format because it is evaluated on parent
            // records.
            recordCountGenerator = cfg.getRecordCountGenerator().createRuntime(cfg.getInputFormat(), context.getProcessContext());

            this.qIn = qIn;
            this.outParent = outParent;
            this.outChild = outChild;
            formatChild = cfg.getChildOutputFormat();
            // Child records pass through a MultiOutputBatcher that wraps a queue batcher with a
            // batch size of 25 and receives each parent's children as a group.
            outChildBatcher = new MultiOutputBatcher(cfg, formatChild, new QueueBatcher(outChild, 25), context.getProcessContext());
            // This equals the number of input columns, since refreshFormat gives the parent output
            // the input format itself.
            columnToCopy = cfg.getParentOutputFormat().getColumns().length;

            IColumnGenerator[] colGens = cfg.getColumns();
            bindings = new Binding[colGens.length];
            generatorRuntimes = new IColumnGenerator.IColumnGeneratorRuntime[colGens.length];

            // Bindings are created on the child format, which holds the generated columns after
            // the copied parent columns.
            for (int i = 0; i < colGens.length; i++) {
                Binding b = formatChild.createBinding(colGens[i].getName(), AccessMode.WRITE);
                bindings[i] = b;
                generatorRuntimes[i] = colGens[i].createRuntime(formatChild, context.getProcessContext());
            }
        }


        @Override
        public void run() throws Exception {
            // The batcher is started before any group is opened.
            outChildBatcher.start();
            try {
                IRecord[] batch;
                // The loop ends when the input queue returns null instead of a batch.
                while ((batch = qIn.getBatch()) != null) {
                    for (int i = 0; i < batch.length; i++) {
                        generateChildRecords(batch[i]);
                    }
                    if (outParent != null) {
                        // The same parent batch is forwarded only after the children of all its
                        // records have been generated.
                        outParent.putBatch(batch);
                    }
                }
                // The flush happens only on normal completion; finish and the closes run even when
                // an exception occurs.
                outChildBatcher.flush();
            } finally {
                outChildBatcher.finish();
                outChild.close();
                if (outParent != null) {
                    outParent.close();
                }
            }
        }

        private void generateChildRecords(IRecord parentRecord) throws InterruptedException {
            // The strategy decides the count per parent; zero or a negative count produces no
            // group and no child records.
            int recordCount = recordCountGenerator.generateRecordCount(parentRecord);
            if (recordCount < 1) {
                return;
            }
            // The group size is announced before its records are added, and it matches the number
            // added by the loop below.
            outChildBatcher.newGroup(recordCount);

            for (int i = 0; i < recordCount; i++) {
                IRecord childRecord = formatChild.createNewRecord(parentRecord);
                for (int j = 0; j < columnToCopy; j++) {
                    // Copies parent values by position into the leading child columns, for indices
                    // 0 to columnToCopy - 1.
                    childRecord.internalSet(j, parentRecord.internalGet(j));
                }
                for (int j = 0; j < bindings.length; j++) {
                    // Each generator receives the child as built so far, with parent values copied
                    // and earlier generated columns set, and the parent record itself.
                    bindings[j].set(childRecord, generatorRuntimes[j].generateValue(childRecord, parentRecord));
                }
                outChildBatcher.addRecord(childRecord);
            }
        }

    }

    /**
     * Strategy determining the number of records that will be generated for each input record
     *
     * @return .
     */
    @Required
    @PropertyCategory(value = "propertyCategory.basic", priority = 2)
    @DisplayPriority(priority = 10)
    @DisplayName("tasks.randomGenerator.label.distributionStrategy")
    @Expanded
    public IRandomRecordCountGeneratorConfig getRecordCountGenerator() {
        return recordCountGenerator;
    }

    /**
     * @see {@link #getRecordCountGenerator()}
     */
    public void setRecordCountGenerator(IRandomRecordCountGeneratorConfig recordCountGenerator) {
        this.recordCountGenerator = recordCountGenerator;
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
        // Null becomes the empty array, so validateStep, refreshFormat and TheInstance can iterate
        // without null checks.
        this.columns = (columns == null) ? NOCOLUMN : columns;
    }

    /**
     * Name of the string record descriptor column
     *
     * @return .
     */
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyCategory(value = "propertyCategory.basic", priority = 2)
    @DisplayPriority(priority = 40)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    /**
     * @see {@link #getRecordDescriptorColumn()}
     */
    public void setRecordDescriptorColumn(String recordDescriptorColumn) {
        this.recordDescriptorColumn = recordDescriptorColumn;
    }


}
