/*
 * Evaluates a boolean rule expression on every record and tallies how many records come out true,
 * false or null. The calls must come in order: populateDrillDownFormat adds the integer indicator
 * column and scoring binding, initBindings then binds a writer to that column, and
 * populateValueTypes reserves a BOOLEAN slot in the value array. populateValues writes each
 * record's outcome to both the slot and the indicator column, and scores null and false records
 * for drill-down. The inner process reads the slot and counts outcomes per chunk for the result.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.profiling.common.DrillDownScoring;
import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorer;
import com.garnolor.dqc.tasks.profiling.common.IDrillDownScorerBinding;
import com.garnolor.dqc.tasks.profiling.common.IProfilingProcess;
import com.garnolor.dqc.tasks.profiling.common.TableFormatMapper;
import com.garnolor.dqc.tasks.profiling.config.BusinessRule;
import com.garnolor.dqc.tasks.profiling.result.BusinessRuleResult;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;

import java.util.Collection;

public class BusinessRuleRuntime extends ProfilingRuntimeBase<BusinessRuleResult>  {

    /**
     * Codes written to the indicator column: -1 for a null outcome, 0 for false, 1 for true.
     */
    private static final int IND_NULL = -1;
    private static final int IND_FALSE = 0;
    private static final int IND_TRUE = 1;

    private final String expression;
    private final IExpression.IExpressionInstance expressionInstance;
    private String indicatorColumn;
    private IntBinding indicatorBinding;

    private IDrillDownScorerBinding ddb;
    private int valueIndex;

    public BusinessRuleRuntime(int order, BusinessRule cfg, boolean drillDown, GlobalRuntimeContext grc) {
        super(cfg.getName(), "br_" + order, drillDown, grc);
        this.expression = cfg.getExpression().toString();

        // The expression is compiled once here, and the single instance is reused for every
        // record.
        expressionInstance = ExpressionWrapper.safeCompile(cfg.getExpression(), Literal.NULL).createInstance(grc.getContext());
    }

    @Override
    public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
        // The returned column name is what initBindings binds to, so this must run first;
        // otherwise indicatorColumn is still null there.
        indicatorColumn = mapper.addColumn(name, DataTypeEnum.INTEGER, true);
        ddb = scoring.createBinding();
    }

    @Override
    public void initBindings(IRecordFormat valFmt) {
        indicatorBinding = valFmt.createIntBinding(indicatorColumn, AccessMode.WRITE);
    }

    @Override
    public void populateValueTypes(Collection<RuntimeDataType> types) {
        // The slot is the list size before the add, so it is the position of the BOOLEAN type
        // appended next; with 3 types already registered, valueIndex becomes 3.
        this.valueIndex = types.size();
        types.add(RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN));
    }

    @Override
    public void populateValues(IRecord record, Object[] values, int index, IDrillDownScorer scorer) {
        // The cast assumes the expression yields a Boolean or null; any other result type throws
        // ClassCastException.
        Boolean val = (Boolean) expressionInstance.evaluate(new IRecord[] { record });
        if (val == null) {
            indicatorBinding.setInt(record, IND_NULL);
            // Null outcomes score 1 and false outcomes score 2, while true outcomes are not
            // scored, so failing records get the larger score.
            ddb.score(scorer, 1);
        } else if (val) {
            indicatorBinding.setInt(record, IND_TRUE);
        } else {
            indicatorBinding.setInt(record, IND_FALSE);
            ddb.score(scorer, 2);
        }
        // The outcome is stored even when null, so the process counts it in the null bucket.
        values[valueIndex] = val;
    }

    @Override
    public IProfilingProcess<BusinessRuleResult> createProcess(String sufix) {
        return new BussinesRuleProcess();
    }

    /**
     * Counts outcomes from the shared value slot; only startChunk clears the counters, since reset
     * does nothing, so getResult reports the totals since the last startChunk.
     */
    private class BussinesRuleProcess implements IProfilingProcess<BusinessRuleResult> {
        private int countTrue;
        private int countFalse;
        private int countNull;

        @Override
        public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
            // nothing
        }

        @Override
        public void populateDrillDownFormat(TableFormatMapper mapper, DrillDownScoring scoring) {
            // nothing
        }

        @Override
        public void start() {
            // nothing
        }

        @Override
        public void stop() {
            // nothing
        }

        @Override
        public void reset() {
            // nothing
        }

        @Override
        public void startBatch() {
            // nothing
        }

        @Override
        public void finishBatch() {
            // nothing
        }

        @Override
        public void startChunk() {
            countFalse = 0;
            countTrue = 0;
            countNull = 0;
        }

        @Override
        public void finishChunk() {
            // nothing
        }

        @Override
        public BusinessRuleResult getResult(IProfilingResultWriter writer) {
            return new BusinessRuleResult(name, expression, indicatorColumn, countNull, countTrue, countFalse);
        }

        @Override
        public void processValues(Object[] values, long index) {
            // This reads the slot that populateValues filled at valueIndex.
            Boolean val = (Boolean) values[valueIndex];
            if (val == null) {
                countNull++;
            } else if (val) {
                countTrue++;
            } else {
                countFalse++;
            }
        }

        @Override
        public void startDrillDown() {
            // nothing
        }

        @Override
        public void populateDrillDown(long[] indicators, long index, IDrillDownScorer scorer) {
            // nothing
        }
    }

    @Override
    public void start() throws Exception {
        super.start();
    }

    @Override
    public void stop() throws Exception {
        super.stop();
    }
}
