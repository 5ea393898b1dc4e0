/*
 * Semantic context decorator for compiling expressions where aggregate functions may be called. A
 * function name is looked up first among the registry's aggregate functions. Each argument of such
 * a call is compiled in a nested AggregatedSemanticContext, whose identifiers resolve against the
 * aggregated object sources and which reports itself as aggregated. Everything else, including
 * names that are not aggregate functions, falls through to the parent. The class also exposes
 * expression contexts: one aggregating and one aggregated decorator for each context of the
 * parent, all built once in the constructor.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.compile.CompilerMessageHelper;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.compile.IExpressionContextInfo;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.IParserNode;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.compile.ISemanticProvider;
import com.garnolor.dqc.expressions.compile.SemanticContextDecorator;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.elements.AggregateFunctionNode;
import com.garnolor.dqc.expressions.model.elements.InvalidExpression;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;

import java.util.ArrayList;
import java.util.Collection;

public class AggregatingSemanticContext extends SemanticContextDecorator implements IExpressionContextInfo {

    private static final String AGGREGATING_ID = "com.garnolor.dqc.model.expressions.context.AGGREGABLE";
    private static final String AGGREGATED_ID = "com.garnolor.dqc.model.expressions.context.AGGREGATED";

    private final FunctionRegistry registry;

    private final ISemanticContext aggregated;

    private final IGeneralExpressionContext[] contexts;

    public AggregatingSemanticContext(final FunctionRegistry registry, final ISemanticContext parent, final IObjectSourceProvider aggregatedOsp) {
        super(parent);
        this.registry = registry;
        // Identifiers used inside aggregate arguments are resolved here, over the aggregated
        // object sources, rather than through the parent context.
        aggregated = new ObjectSourceSemanticContext(aggregatedOsp, null);
        // The parent's contexts are read once at construction; the resulting array is stored, so
        // later changes in the parent are not seen.
        contexts = createContexts(registry, parent, aggregatedOsp);
    }

    /**
     * Create an aggregating and an aggregated context for each expression context of the parent
     *
     * @param registry
     *            registry with functions
     * @param parent
     *            parent context
     * @param aggregatedOsp
     *            provider of the aggregated object sources
     * @return array of contexts, each aggregating context followed by its aggregated counterpart
     */
    private IGeneralExpressionContext[] createContexts(final FunctionRegistry registry, final ISemanticContext parent, final IObjectSourceProvider aggregatedOsp) {
        final Collection<IGeneralExpressionContext> out = new ArrayList<>();
        // If the parent cannot be adapted to IExpressionContextInfo, no pairs are added and the
        // result is an empty array.
        final IExpressionContextInfo eci = parent.adapt(IExpressionContextInfo.class);
        if (eci != null) {
            for (final IGeneralExpressionContext ec : eci.getContexts()) {
                // Entries come in pairs, with the aggregating context at an even index and its
                // aggregated counterpart right after it; two parent contexts give an array of
                // length 4.
                out.add(new AggregatingContext(ec, registry));
                out.add(new AggregatedContext(ec, aggregatedOsp.getSources()));
            }
        }

        return out.toArray(new IGeneralExpressionContext[out.size()]);
    }

    @Override
    public IFunctionCreator getFunctionCreator(final String name) {
        // Aggregate functions take precedence over any same-named function of the parent; only a
        // null lookup falls back to the decorated context.
        final IGeneralAggregateFunction fnc = registry.getAggregateFunction(name);
        if (fnc == null) {
            return super.getFunctionCreator(name);
        }

        // An aggregate function that can already build its own node is used as is, and no wrapper
        // creator is made.
        if (fnc instanceof IFunctionCreator) {
            return (IFunctionCreator) fnc;
        }

        // create new
        return new IFunctionCreator() {

            @Override
            public SemanticsNode createFunctionNode(final IParserNode funcNode, final IParserNode argsNode, final ISemanticProvider provider,
                    final ISemanticContext context, final ISemanticProvider.IErrorReporter reporter) {

                // One semantic node and one expression per child of the argument node; an empty
                // argument list gives two empty arrays and a call with no arguments.
                final SemanticsNode[] argNodes = new SemanticsNode[argsNode.getChildCount()];
                final IGeneralExpression[] args = new IGeneralExpression[argNodes.length];
                // Arguments are compiled in the aggregated scope, while the function node itself
                // is created in the original context at the end.
                final ISemanticContext useContext = new AggregatedSemanticContext(context);
                for (int i = 0; i < argNodes.length; i++) {
                    argNodes[i] = provider.createNode(argsNode.getChild(i), useContext, reporter);
                    // The expressions handed to the aggregate are optimized, but argNodes keep the
                    // semantic nodes as they were created and become the children of the function
                    // node.
                    args[i] = argNodes[i].getExpression().optimize();
                }

                try {
                    final IGeneralExpression exp = new AggregateFunctionNode(fnc, args);
                    return provider.createNode(funcNode, exp, GeneralExpressionType.FUNCTION, argNodes, context);
                } catch (final ExpressionConfigException e) {
                    // The error is reported and an error node over the same arguments is returned
                    // instead of throwing, so compilation can go on after this call.
                    CompilerMessageHelper.addSemanticError(reporter, funcNode, e);
                    return provider.createNode(funcNode, new InvalidExpression(args), GeneralExpressionType.ERROR, argNodes, context);
                }
            }
        };

    }

    @Override
    public IGeneralExpressionContext[] getContexts() {
        // The internal array is returned as is, not a copy.
        return contexts;

    }

    @Override
    public String getId() {
        return AGGREGATING_ID;
    }

    /**
     * A semantic context for evaluating aggregated values.
     */
    private class AggregatedSemanticContext extends SemanticContextDecorator {

        /**
         * Create decorator with the aggregated context
         *
         * @param parent
         *            parent context
         */
        private AggregatedSemanticContext(final ISemanticContext parent) {
            super(parent);
        }

        @Override
        public IGeneralExpression getValueSource(final String ident) throws ExpressionConfigException {
            // Only value lookups are redirected to the aggregated context; every other query goes
            // to the wrapped parent.
            return aggregated.getValueSource(ident);
        }

        @Override
        public boolean isAggregated() {
            return true;
        }

        @Override
        public String getId() {
            return AGGREGATED_ID;
        }
    }

    /**
     * An expression context which defines aggregate functions.
     */
    private static class AggregatingContext extends ExpressionContextDecorator {

        private final FunctionRegistry registry;

        /**
         * Create decorator with the aggregating context
         *
         * @param parent
         *            parent context
         * @param registry
         *            a function registry with functions
         */
        private AggregatingContext(final IGeneralExpressionContext parent, final FunctionRegistry registry) {
            super(parent);
            this.registry = registry;
        }

        @Override
        public String getId() {
            return AGGREGATING_ID;
        }

        @Override
        public IFunctionInfo[] getAggregateFunctions() {
            // The aggregating context lists every aggregate function known to the registry.
            return registry.getAggregateFunctions();
        }
    }

    /**
     * An expression context which defines aggregated objects.
     */
    private static class AggregatedContext extends ExpressionContextDecorator {

        private final IObjectSource[] oss;

        /**
         * Create decorator with the aggregated context
         *
         * @param parent
         *            parent context
         * @param oss
         *            array of object sources
         */
        private AggregatedContext(final IGeneralExpressionContext parent, final IObjectSource[] oss) {
            super(parent);
            this.oss = oss;
        }

        @Override
        public boolean isAggregated() {
            return true;
        }

        @Override
        public IObjectSource[] getInputSources() {
            // Input sources are replaced by the aggregated object sources passed in at
            // construction, the same array for every pair.
            return oss;
        }

        @Override
        public IFunctionInfo[] getAggregateFunctions() {
            return NFI; // nested aggregations are not allowed
        }

        @Override
        public String getId() {
            return AGGREGATED_ID;
        }
    }
}
