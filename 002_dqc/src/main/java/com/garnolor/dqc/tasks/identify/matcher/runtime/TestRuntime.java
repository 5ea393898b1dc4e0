/*
 * Evaluates one weighted test of a matching rule: a compiled expression extracts a value from each
 * record, and a matcher function, looked up by name and wrapped according to the test's options,
 * scores the pair. The weight multiplies that score, and the rule adds the weighted results
 * together.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.ExpressionDataSource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.strings.SimpleStringTranslator;
import com.garnolor.dqc.tasks.identify.matcher.config.Test;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.LimitMatcherFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.NullAwareMatcherFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.functions.TranslateMatcherFunction;

/**
 * Runtime test for evaluation of single test on two values.
 */
public class TestRuntime {

    private final IMatcherFunction mf;
    private final double weight;
    private final IComparableDataSource dataSource;
    private final boolean relative;

    public TestRuntime(Test ct, MatcherFactory mf, IProcessContext ctx) {
        this.weight = ct.getWeight();
        this.dataSource = new ExpressionDataSource(
                ExpressionWrapper.safeCompile(ct.getExpression(), Literal.NULL), ctx
        );
        this.relative = ct.isRelative();

        this.mf = createMatcherFunction(ct, mf, this.dataSource.getType());
    }

    private static IMatcherFunction createMatcherFunction(Test ct, MatcherFactory mf, RuntimeDataType valueType) {
        IMatcherFunction ff = mf.getFunctionByName(ct.getFunction());

        // A function name unknown to the factory stops construction here.
        AssertUtil.assertNotNull(ff, "no function???");

        // Wrappers are applied inside out: limits sit nearest the function, then string
        // translation, then null handling outermost, so the null check is the first to receive the
        // arguments.
        String limits = ct.getLimits();
        if (limits != null) {
            ff = new LimitMatcherFunction(ff, limits);
        }

        // Translation depends on the expression's type, so the case and diacritics options only
        // take effect for string values.
        if (valueType.isString()) {
            ff = new TranslateMatcherFunction(ff, new SimpleStringTranslator(ct.isCaseInsensitive(), ct.isDiaInsensitive()));
        }

        Double nullResult = ct.getResultForNullArguments();
        if (nullResult != null) {
            ff = new NullAwareMatcherFunction(ff, nullResult.doubleValue());
        }
        return ff;
    }

    public double evaluate(IRecord pivotSrc, IRecord slaveSrc) {
        // For example, a weight of 2 and a function score of 0.5 add 1.0 to the rule's running
        // sum.
        return this.weight
                * mf.evaluate(
                dataSource.getValue(pivotSrc), dataSource.getValue(slaveSrc), this.relative
        );
    }
}
