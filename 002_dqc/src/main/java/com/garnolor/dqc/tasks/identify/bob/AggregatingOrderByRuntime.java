/*
 * Ordering runtime that also acts as one aggregate accumulator over every rule expression instance
 * that aggregates. After OrderByRuntime builds the expression instances, the constructor collects
 * those implementing IAggregateAccumulator, and each accumulator method fans out to them in array
 * order. save and load write and read the accumulators in that same order, so a stream can only be
 * loaded by a runtime built from the same rules. With no aggregating rules every call does nothing
 * and isAggregating is false.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IAggregateAccumulator;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * RTM for {@link AggregatingOrderBy}.
 */
public class AggregatingOrderByRuntime extends OrderByRuntime implements IAggregateAccumulator {

    private final boolean aggregating;
    private final IAggregateAccumulator[] accumulators;

    public AggregatingOrderByRuntime(final OrderBy[] sources, final Locale defaultLocale,
                                     final IProcessContext ctx) {
        super(sources, defaultLocale, ctx);
        // Runs after super(), reading the expression instances held in the inherited sources
        // field.
        accumulators = getAccumulators(this.sources);
        // True when at least one rule expression aggregates; callers use it to decide whether
        // records must be accumulated before they can be ranked.
        aggregating = accumulators.length > 0;
    }

    public boolean isAggregating() {
        return aggregating;
    }

    @Override
    public void accumulate(IRecord[] rec) {
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i].accumulate(rec);
        }
    }

    @Override
    public void compute() {
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i].compute();
        }
    }

    @Override
    public boolean isOrderSensitive() {
        for (int i = 0; i < accumulators.length; i++) {
            // One order-sensitive accumulator makes the whole set order-sensitive; with no
            // accumulators the answer is false.
            if (accumulators[i].isOrderSensitive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        for (int i = 0; i < accumulators.length; i++) {
            accumulators[i].reset();
        }
    }

    @Override
    public void save(OutputStream os) throws IOException {
        for (IAggregateAccumulator acc : accumulators) {
            acc.save(os);
        }
    }

    @Override
    public void load(InputStream is) throws IOException {
        for (IAggregateAccumulator acc : accumulators) {
            acc.load(is);
        }
    }

    /**
     * Keeps only instances implementing IAggregateAccumulator, preserving their order; for example
     * rules [plain, aggregate, plain] yield a one-element array.
     */
    private static IAggregateAccumulator[] getAccumulators(final IExpression.IExpressionInstance[] exprs) {
        final Collection<IAggregateAccumulator> out = new ArrayList<IAggregateAccumulator>(exprs.length);
        for (int i = 0; i < exprs.length; i++) {
            if (exprs[i] instanceof IAggregateAccumulator) {
                out.add((IAggregateAccumulator) exprs[i]);
            }
        }
        return out.toArray(new IAggregateAccumulator[out.size()]);
    }



}
