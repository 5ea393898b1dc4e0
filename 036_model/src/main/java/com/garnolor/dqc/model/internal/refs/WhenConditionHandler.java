/*
 * Wraps a filter step so rows reach it only when the config's when condition evaluates to
 * Boolean.TRUE. createFilterStep builds the config's filter and returns it unwrapped when no
 * condition is set. Otherwise it compiles the condition once and shares one expression instance
 * across all per-thread filters.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;

public class WhenConditionHandler implements IFilterStep {

    private final IFilterStep childFilterStep;
    private final IExpression.IExpressionInstance whenCondition;

    private WhenConditionHandler(IFilterStep childFilterStep, IExpression.IExpressionInstance whenCondition) {
        super();
        this.childFilterStep = childFilterStep;
        this.whenCondition = whenCondition;
    }

    @Override
    public IFilterStepFilter createPerThreadInstance() {
        return new TheFilter();
    }

    public void onFinish() {
        childFilterStep.onFinish();
    }

    public static IFilterStep createFilterStep(IFilterStepConfig filter, EndPointMapping[] epms,
            IAlgorithmContext context) throws Exception {
        IFilterStep fs = filter.createFilter(epms, context);
        String cond = filter.getWhenCondition();
        if (cond == null)
            return fs;

        // The compiler is requested for the whenCondition path, and the compiled expression is
        // instantiated once per step against the process context.
        IExpressionCompiler compiler = filter.getCompilerFor("/whenCondition"); //$NON-NLS-1$
        IExpression exp = compiler.compile(cond);

        return new WhenConditionHandler(fs, exp.createInstance(context.getProcessContext()));
    }

    private class TheFilter implements IFilterStepFilter {
        private final IFilterStepFilter childFilter;

        /**
         * A single-slot array reused for every row, because evaluate takes an array of records.
         */
        private final IRecord[] recA = new IRecord[1];

        public TheFilter() {
            childFilter = childFilterStep.createPerThreadInstance();
            AssertUtil.assertNotNull(childFilter, "Step must create not null filter instance."); //$NON-NLS-1$
        }

        public void filterRow(IRecord row) {
            recA[0] = row;
            // Only an exact Boolean.TRUE passes the row on; false, null or any other result skips
            // it without error.
            if (Boolean.TRUE.equals(whenCondition.evaluate(recA))) {
                childFilter.filterRow(row);
            }
        }
    }
}
