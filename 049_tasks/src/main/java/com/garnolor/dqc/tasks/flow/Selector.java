/*
 * Selects one record per group. A group with a single record is passed through. Larger groups are
 * sorted by the configured selection rules, the first record in sort order is kept, and the others
 * are dropped. Before output, every configured assignment writes a column of the kept record. The
 * multi-record runtime of an assignment is fed every record of the group through accumulate. Then
 * compute and execute write the result, and reset readies the runtime for the next group. The
 * configuration object builds TheInstance, which owns the sorting store and the per-assignment
 * runtimes for one run.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.TypeEquals;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignDelegate;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.rd.RecordDescriptorSparkStepAdapter;
import com.garnolor.dqc.tasks.rd.RecordDescriptorStepBase;

@Algorithm(largeIcon = "icons/Selector.large.png", category = @AlgorithmCategory("category.flow_control"))
public class Selector extends CommonComplexStepConfigBase {

    /**
     * Shared empty default, so assignments is never null after construction or after a null setter
     * call.
     */
    private static final Assignment[] EMPTY_ASSIGN = new Assignment[0];

    private String recordDescriptorColumn;
    private OrderBy[] selectionRules = new OrderBy[0];
    private Assignment[] assignments = EMPTY_ASSIGN;
    
    private final IExpressionCompiler assignCompiler;
    
    /**
     * Three dot sources share the step's record format: an unnamed one and two named best and
     * second. The aggregating compiler gets all three as its first provider and only best and
     * second as its second. The record arrays built in TheInstance follow the same order: current
     * record, best, second.
     */
    public Selector() {
        super(null);

        IDotSource inDs = new RfpDotSource(null, getRecordFormatProvider());
        IDotSource bestDs = new RfpDotSource("best", getRecordFormatProvider());
        IDotSource best2Ds = new RfpDotSource("second", getRecordFormatProvider());

        assignCompiler = new AggregatingExpressionCompiler(
            new DotSourceProvider(inDs, bestDs, best2Ds),
            new DotSourceProvider(bestDs, best2Ds)
        );
    }

    @Override
	@SuppressWarnings("rawtypes")
	public Object adaptTo(Class adapterType) {
        // When the requested adapter is the Spark one, it is given this step and the descriptor
        // column; every other type is handled by the base class.
        if (RecordDescriptorSparkStepAdapter.isAdapt(adapterType)){
        	return new RecordDescriptorSparkStepAdapter(this, recordDescriptorColumn);
        }
        else{
        	return super.adaptTo(adapterType);
        }
    }

    
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new TheInstance(this,  getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Only the multi-record expression of assignments uses the aggregating compiler. The
        // single-record expression and every other property path get the base class compiler.
        if (propertyPathMatches("/assignments/expression", propertyPath)) return assignCompiler;
        else return super.getCompilerFor(propertyPath);
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @Required
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String recordDescriptorColumn) {
        this.recordDescriptorColumn = recordDescriptorColumn;
    }

    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.selectionRules", priority = 140)
    public OrderBy[] getSelectionRules() {
        return selectionRules;
    }

    public void setSelectionRules(OrderBy[] selectionRules) {
        // Null is stored as OrderBy.EMPTY, so TheInstance can hand the array to OrderByRuntime
        // without a null check.
        this.selectionRules = selectionRules == null ? OrderBy.EMPTY : selectionRules;
    }

    @Expanded
    @PropertyTab(value = "propertyTab.assignments", priority = 145)
    public Assignment[] getAssignments() {
        return assignments;
    }

    public void setAssignments(Assignment[] assignments) {
        this.assignments = assignments == null ? EMPTY_ASSIGN : assignments;
    }

    @DisplayExpression("${column}")
    public static class Assignment implements IValidatedConfigElement {
        
        /**
         * The multi-record delegate is validated with the last flag true and the single-record one
         * with false, in step with only getExpression being marked Required.
         */
        public void validate(IValidationContext ctx, PathContext path) {
            multiRecDlg.validate(ctx, path, column, "name", "expression", true);
            singleRecDlg.validate(ctx, path, column, "name", "singleRecordExpression", false);
        }
    
        private final ColumnAssignDelegate multiRecDlg = new ColumnAssignDelegate();
        private final ColumnAssignDelegate singleRecDlg = new ColumnAssignDelegate();
        
        private String column;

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
        @Expression(allowAggregate=true)
        @DoNotValidate
        @FillColumn(false)
        public ExpressionWrapper getExpression() {
            return multiRecDlg.getExpression(); 
        }

        public void setExpression(ExpressionWrapper expression) {
            multiRecDlg.setExpression(expression);
        }

        @Expression
        @DoNotValidate
        @FillColumn(false)
        public ExpressionWrapper getSingleRecordExpression() {
            return singleRecDlg.getExpression();
        }

        public void setSingleRecordExpression(ExpressionWrapper singleRecordExpression) {
            singleRecDlg.setExpression(singleRecordExpression);
        }
        
        /**
         * True when no single-record expression was set; TheInstance then leaves slot 0 of this
         * assignment's runtime pair null.
         */
        private boolean isEmptySingle() {
            return singleRecDlg.getExpression() == null;
        }
        
    }
    
    private static class TheInstance extends RecordDescriptorStepBase {
    
        private final IObjectStore<com.garnolor.dqc.model.elements.data.IRecord> groupSorter;
        /**
         * One pair per assignment, in configuration order. Index 0 is the single-record runtime or
         * null, and index 1 is the multi-record runtime.
         */
        private final ColumnAssignRuntime[][] caRuntimes;

        private TheInstance(Selector cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
            super(cfg.getRecordDescriptorColumn(), fmt, qIn, qOut, context);
            IProcessContext pc = context.getProcessContext();
            
            OrderByRuntime obr = new OrderByRuntime(cfg.getSelectionRules(), null, pc);
            // Sorts with the comparator built from the selection rules and is given the process
            // file system's temporary file provider. The disposable handler registered below
            // closes it when the process context disposes its handlers.
            groupSorter = new SortingObjectStore(
                10000, 
                16, 
                obr.getRecordComparator(),
                fmt.serializer(),
                context.getPerformanceSettings(),
                pc.getFileSystem().getTemporaryFileProvider()
            );
            
            Assignment[] ass = cfg.getAssignments();
            caRuntimes = new ColumnAssignRuntime[ass.length][];
            for (int i = 0; i < ass.length; i++) {
                caRuntimes[i] = new ColumnAssignRuntime[] { 
                    ass[i].isEmptySingle() ? null : ass[i].singleRecDlg.createRuntime(ass[i].column, fmt, pc), 
                    ass[i].multiRecDlg.createRuntime(ass[i].column, fmt, pc)
                };
            }
            
            pc.addDisposableHandler(new IDisposableHandler() {
                @Override
                public void dispose() throws Exception {
                    groupSorter.close();
                }
            });
        }

        /**
         * Groups of one record skip the sorter entirely. Example with two assignments, the first
         * without a single-record expression: the first runs its multi-record runtime with the
         * record in every slot, the second executes its single-record expression, and the record
         * is output.
         */
        public void submitGroup(IFlowGrouper.IIterator<com.garnolor.dqc.model.elements.data.IRecord> iterator) throws Exception {
            if (iterator.size() == 1) {
                // single, execute in row
                IRecord rec = iterator.next();
                IRecord[] recA = new IRecord[] { rec };
                IRecord[] recA2 = new IRecord[] { rec, rec };
                IRecord[] recA3 = new IRecord[] { rec, rec, rec };
              
                for (int i = 0; i < caRuntimes.length; i++) {
                    ColumnAssignRuntime[] cars = caRuntimes[i];
                    // With no single-record expression, the multi-record runtime goes through a
                    // full accumulate, compute, execute, reset cycle for this one record. The
                    // record fills every slot, so best and second both resolve to it.
                    if (cars[0] == null) {
                        cars[1].accumulate(recA3);
                        cars[1].compute(); 
                        cars[1].execute(rec, recA2);
                        cars[1].reset();
                    } else {
                        cars[0].execute(rec, recA);
                    }
                }
                outputRecord(rec);
            } else {
            
                IRecord rec;
                while ((rec = iterator.next()) != null) groupSorter.write(rec);
                groupSorter.rewind();
                
                IRecord best = groupSorter.read();
                // This branch is taken for any size other than one, so an empty group fails this
                // assertion, and a group that yields only one record fails the next.
                AssertUtil.assertNotNull(best, "no record in group");
    
                IRecord best2 = groupSorter.read();
                AssertUtil.assertNotNull(best2, "no 2nd record in nonsingle group");
                
                // Accumulate fills slot 0 with each record in turn while slots 1 and 2 stay fixed.
                // Every record of the group, including best and second themselves, is therefore
                // accumulated exactly once.
                IRecord[] recA = new IRecord[] { null, best, best2 };
                
                accumulate(best, recA);
                accumulate(best2, recA);
                
                while ((rec = groupSorter.read()) != null) accumulate(rec, recA);
                // The store is reset after the last read, before the next group is written into
                // it.
                groupSorter.reset();
                
                // Execution sees only best and second, and the result is written into best, the
                // only record of this group that is output.
                recA = new IRecord[] { best, best2 };
                for (int i = 0; i < caRuntimes.length; i++) {
                    ColumnAssignRuntime car = caRuntimes[i][1];
                    car.compute();
                    car.execute(best, recA);
                    // The same runtimes serve every group, so each one is reset right after
                    // writing its value.
                    car.reset();
                
                }
    
                outputRecord(best); 
            }
        }
        
        /**
         * Overwrites slot 0 only, keeping the best and second records the caller placed in slots 1
         * and 2, and feeds the array to every multi-record runtime.
         */
        private void accumulate(IRecord rec, IRecord[] recA) {
            recA[0] = rec;
            for (int i = 0; i < caRuntimes.length; i++) caRuntimes[i][1].accumulate(recA);
        }
    }
}
