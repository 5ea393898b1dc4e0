package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.NamedDotSource;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.config.Test;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Runtime matching rule. Records match when the weighted sum of the test scores does not exceed the rule's limit.
 */
public class MatcherRuleRuntime {
    /**
     * Relative tolerance that keeps floating-point rounding in the summed scores from rejecting a
     * score that equals the limit.
     */
    private static final double REL_EPSILON = 1.0e-6;

    private final double maximumAllowed;
    private final TestRuntime[] tests;
    private final String name;
    private final IExpression.IExpressionInstance expr;

    public MatcherRuleRuntime(MatchingRule rule, MatcherFactory mf, IProcessContext ctx) {
        maximumAllowed = adjustLimit(rule.getMaximumAllowed());
        name = rule.getName();
        // Sorts the rule's own test array in place before dropping the zero-weight tests.
        final Test[] ts = optimizeTests(rule.getTests());
        this.tests = new TestRuntime[ts.length];
        for (int i = 0; i < ts.length; i++) {
            this.tests[i] = new TestRuntime(ts[i], mf, ctx);
        }

        IExpression e = ExpressionWrapper.safeCompile(rule.getExpression(), null);
        expr = e == null ? null : e.createInstance(ctx);
    }

    public MatchInfo match(IRecord[] recs) {
        double sum = 0.0;

        // The rule's condition expression is checked before any test, and a null result counts as
        // a failed condition.
        if (expr != null) {
            Boolean res = (Boolean) expr.evaluate(recs);
            if (res == null || !res.booleanValue()) {
                return null;
            }
        }
        // Stops as soon as the running sum exceeds the limit; with descending positive weights the
        // heaviest tests run first. A negative weight would break that early stop, since a later
        // test could bring the sum back down.
        for (int i = 0; i < tests.length; i++) {
            sum += tests[i].evaluate(recs[0], recs[1]);
            if (sum > maximumAllowed) {
                return null;
            }
        }

        return new MatchInfo(name, sum, maximumAllowed);
    }

    /**
     * Sorts the tests so that zero weights go first, positive weights in decreasing order, and removes the tests
     * with zero weight.
     *
     * @param ts input tests
     * @return ordered tests
     */
    private static Test[] optimizeTests(Test[] ts) {
        // Ordering puts zero weights first, then positive weights in descending order, then
        // ascending order whenever a negative weight is involved. With a mix of signs this
        // comparator is not consistent.
        Arrays.sort(ts, new Comparator<Test>() {
            @Override
            public int compare(Test t1, Test t2) {
                double w1 = t1.getWeight();
                double w2 = t2.getWeight();

                if (w1 == w2) {
                    return 0;
                } else if (w1 == 0.0) {
                    return -1;
                } else if (w2 == 0.0) {
                    return 1;
                } else if (w1 < 0.0 || w2 < 0.0) {
                    // if some of the values is lower that zero, then ascending sorting
                    return (w1 < w2) ? -1 : 1;
                } else {
                    return (w1 < w2) ? 1 : -1;
                }
            }
        });

        int k = 0;
        // Zero-weight tests add nothing to the sum, so once they are sorted to the front they are
        // skipped here.
        while (k < ts.length && ts[k].getWeight() == 0.0) {
            k++;
        }
        if (k > 0) { // remove test with zero weight
            Test[] nt = new Test[ts.length - k];
            System.arraycopy(ts, k, nt, 0, nt.length);
            ts = nt;
        }
        return ts;
    }

    /**
     * Adjusts limit value by expected difference.
     *
     * @param lim original limit value
     * @return adjusted limit value
     */
    public static double adjustLimit(double lim) {
        // A limit near zero becomes REL_EPSILON, so a zero limit still accepts sums up to 1e-6.
        // Otherwise the limit grows relatively, for example 2.0 becomes 2.000002.
        if (Math.abs(lim) < REL_EPSILON) {
            return REL_EPSILON;
        }
        return lim + Math.abs(lim) * REL_EPSILON;
    }

    /**
     * Creates compiler of expressions defined on the given data source with named values pivot and follower.
     *
     * @param ds     regular data source
     * @param master matching name of pivot data source
     * @param slave  matching name of follower data source
     * @return expression compiler that can be used to compile depended column expressions
     */
    public static ExpressionCompiler createMRCompiler(IDotSource ds, String master, String slave) {
        // Both names are bound to the same data source, so pivot and follower expressions resolve
        // against the same columns.
        return new ExpressionCompiler(new DotSourceProvider(
                new IDotSource[]{
                        new NamedDotSource(master, ds),
                        new NamedDotSource(slave, ds)
                }
        ));
    }
}
