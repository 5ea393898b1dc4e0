/*
 * Configures a step that adds computed columns to records processed in groups, and provides the
 * runtime base that evaluates them. The configuration holds a required record-descriptor column
 * and a list of column assignments. getCompilerFor gives the assignment expressions an aggregating
 * compiler built over the input endpoint and a group dot source, and adaptTo builds a Spark
 * adapter from the descriptor column. At run time TheAbstractInstance passes every queued input
 * record to a subclass-assigned FlowGroupingWorker, and its protected hooks drive one
 * ColumnAssignRuntime per assignment through group numbering, accumulation, computation, execution
 * and reset.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.GroupRecordSupport;
import com.garnolor.dqc.tasks.rd.RecordDescriptorSparkStepAdapter;

/**
 * Base class for components that assign new columns to records processed in groups.
 */
public abstract class AbstractGroupAssigner extends CommonComplexStepConfigBase {
    /**
     * Shared empty array that stands in for a null assignment list, so assignments is never null.
     */
    private static final Assignment[] EMPTY_ASSIGN = new Assignment[0];
    private String recordDescriptorColumn;
    private Assignment[] assignments = EMPTY_ASSIGN;
    /**
     * Built once per configuration and returned only for assignment expression properties.
     */
    protected final IExpressionCompiler assignCompiler;

    protected AbstractGroupAssigner(String moduleName) {
        // Uses the dot source that GroupRecordSupport registers under "group" as the group-level
        // source.
        this(GroupRecordSupport.getDotSource("group"), moduleName);
    }

    protected AbstractGroupAssigner(IDotSource ds, String moduleName) {
        super(moduleName);
        IDotSource inDs = new EndPointDotSource(in);
        // Both providers include the input endpoint, and only the second adds ds, so the group
        // fields are resolvable only through the second provider.
        assignCompiler = new AggregatingExpressionCompiler(new DotSourceProvider(new IDotSource[] {inDs}), new DotSourceProvider(new IDotSource[] {inDs, ds}));
    }

    @DisplayExpression("${column}")
    public static class Assignment implements IValidatedConfigElement {
        private final ColumnAssignDelegate delegate = new ColumnAssignDelegate();
        private String column;

        @Override
        public void validate(IValidationContext ctx, PathContext path) {
            delegate.validate(ctx, path, column, "name", "expression", true);
        }

        @Required
        @Column
        @TypeEquals("expression")
        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        @Required
        @Expression(allowAggregate = true)
        @DoNotValidate
        @FillColumn(false)
        @ColumnWidth(30)
        public ExpressionWrapper getExpression() {
            return delegate.getExpression();
        }

        public void setExpression(ExpressionWrapper expression) {
            this.delegate.setExpression(expression);
        }

        /**
         * The column name is passed in by the caller rather than read from this object's column
         * field.
         */
        public ColumnAssignRuntime createRuntime(String column, IRecordFormat format, IProcessContext pc) {
            return delegate.createRuntime(column, format, pc);
        }
    }

    @Override
    public Object adaptTo(Class adapterType) {
        // Only the record-descriptor Spark adapter is built here, and it is given the configured
        // descriptor column; every other adapter type goes to the superclass.
        if (RecordDescriptorSparkStepAdapter.isAdapt(adapterType)) {
            return new RecordDescriptorSparkStepAdapter(this, recordDescriptorColumn);
        } else {
            return super.adaptTo(adapterType);
        }
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Only properties matching /assignments/expression get the aggregating compiler; all other
        // paths use the superclass's compiler.
        if (propertyPathMatches("/assignments/expression", propertyPath)) {
            return assignCompiler;
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @Required
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String classDescriptorColumn) {
        this.recordDescriptorColumn = classDescriptorColumn;
    }

    /**
     * Columns to be added to records.
     */
    @DisplayPriority(priority = 3)
    @Expanded(expandInTree = true)
    public Assignment[] getAssignments() {
        return assignments;
    }

    public void setAssignments(Assignment[] assignments) {
        // Null is replaced by the empty array so the instance constructor can read its length
        // without a null check.
        this.assignments = assignments == null ? EMPTY_ASSIGN : assignments;
    }

    /**
     * Runtime implementation of this component.
     */
    protected static abstract class TheAbstractInstance extends ComplexStepBase implements IFlowGrouper.IClient<IRecord> {
        private final IQueueOutputEndpoint qIn;
        protected final QueueBatcher qbOut;
        private final ColumnAssignRuntime[] caRuntimes;
        /**
         * Not set in this class; a subclass must assign it before run, which calls submitItem and
         * finish on it.
         */
        protected FlowGroupingWorker<IRecord> worker;

        /**
         * A single group record reused for every group, whose id, size and row number are
         * rewritten in place.
         */
        private final IRecord grpRec;
        /**
         * Reset to 0 at the start of run, so the first group of each run gets id "1".
         */
        private int lastId;

        protected TheAbstractInstance(AbstractGroupAssigner cfg, IRecordFormat format, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
            this.qIn = qIn;
            this.qbOut = new QueueBatcher(qOut, 25);

            IProcessContext pc = context.getProcessContext();
            Assignment[] ass = cfg.getAssignments();
            this.caRuntimes = new ColumnAssignRuntime[ass.length];
            // One runtime per assignment, in configuration order, each bound to that assignment's
            // column name.
            for (int i = 0; i < ass.length; ++i)
                caRuntimes[i] = ass[i].createRuntime(ass[i].getColumn(), format, pc);
            this.grpRec = GroupRecordSupport.create();
        }

        @Override
        public void run() throws Exception {
            lastId = 0;
            IRecord[] batch;
            // Reads batches until getBatch returns null.
            while ((batch = qIn.getBatch()) != null) {
                for (int i = 0; i < batch.length; ++i)
                    worker.submitItem(batch[i]);
            }
            // The worker is finished before the queues are closed.
            worker.finish();
            qIn.close();
            qbOut.close();
        }

        protected void nextGroup(int size) {
            // Pre-increment means the id is counted before use: after two groups, the next call
            // sets id "3".
            GroupRecordSupport.setId(grpRec, String.valueOf(++lastId));
            GroupRecordSupport.setSize(grpRec, size);
        }

        protected void accumulate(IRecord rec) {
            // Wraps the record in a one-element array, the form accumulate takes, with no group
            // record.
            IRecord[] recA = new IRecord[] {rec};
            for (ColumnAssignRuntime car : caRuntimes)
                car.accumulate(recA);
        }

        protected void compute() {
            for (ColumnAssignRuntime car : caRuntimes)
                car.compute();
        }

        protected void execute(IRecord rec, int ord) {
            // The record sits at index 0 and the group record at index 1, matching the inDs, ds
            // order of the second dot source provider.
            IRecord[] recA = new IRecord[] { rec, grpRec };
            for (ColumnAssignRuntime car : caRuntimes) {
                // The same ord is written before each runtime, so every assignment sees the group
                // record with this row number.
                GroupRecordSupport.setRownum(grpRec, ord);
                car.execute(rec, recA);
            }
        }

        /**
         * The caller supplies the full source array, and its first element is the record the
         * columns are written to.
         */
        protected void execute(IRecord[] recA) {
            for (ColumnAssignRuntime car : caRuntimes)
                car.execute(recA[0], recA);
        }

        protected void reset() {
            // Calls reset on each column runtime in order.
            for (ColumnAssignRuntime car : caRuntimes) {
                car.reset();
            }
        }
    }
}
