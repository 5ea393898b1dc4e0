package com.garnolor.dqc.tasks.common.expressions;

import com.garnolor.dqc.expressions.compile.GeneralExpressionCompiler;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.expressions.IAggregatingExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;

/**
 * Extension of {@link ExpressionCompiler} that adds the capability for compiler to treat specified inputs as aggregated.
 * Aggregated inputs are datas records that are mapped to a single element in the output. All others input are considered processed
 * in a like for like fashion.
 */
public class AggregatingExpressionCompiler extends ExpressionCompiler implements IAggregatingExpressionCompiler {
    /** Defines which inputs are considered aggregated **/
    private final IDotSource[] aggregatedSources;

    /**
     * Creates new aggregating compiler
     * @param in aggregated input
     * @param gp non-aggregated input
     */
    public AggregatingExpressionCompiler(IDotSourceProvider in, IDotSourceProvider gp) {
        // The providers are passed in swapped order relative to the constructor parameters: the
        // non-aggregated input goes first and the aggregated input second.
        super(GeneralExpressionCompiler.createAggregateCompiler(new MyObjectSourceProvider(gp), new MyObjectSourceProvider(in)));
        this.aggregatedSources = in.getSources();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDotSource[] getAggregatedInputSources() {
        // Returns the internal array itself, so callers that modify it change this compiler's
        // aggregated set.
        return aggregatedSources;
    }
}
