/*
 * Decorates another semantic provider so that expressions containing aggregate function nodes
 * become aggregate expressions. createNode lets the delegate build the node and optimizes its
 * expression. If a visitor finds an AggregateFunctionNode, it rebuilds the node around an
 * AggregatingWrapper. At run time, the wrapper's instance gathers the accumulator instances in its
 * tree, grouped by how deeply they are nested inside other accumulators. Raw records go to the
 * deepest group; when there are outer groups, the records are also stored. In compute, each outer
 * group replays the stored records after the groups inside it have finished.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.GeneralExpressionType;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AggregateFunctionNode;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateAccumulator;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides aggregating version of a delegate provider.
 */
public class AggregateSemanticProvider implements ISemanticProvider {

    private final ISemanticProvider delegate;

    /**
     * Default constructor. Wraps a delegate provider.
     * @param delegate provider to wrap
     */
    public AggregateSemanticProvider(ISemanticProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public SemanticsNode createNode(IParserNode node, ISemanticContext context, IErrorReporter reporter) {
        // The delegate builds the node first; the optimized expression is used only for the
        // aggregate check and inside the wrapper.
        SemanticsNode sn = delegate.createNode(node, context, reporter);
        IGeneralExpression exp = sn.getExpression().optimize();
        // Without an aggregate, the delegate's node is returned as is, keeping its unoptimized
        // expression.
        if (hasAggregate(exp)) {
            exp = new AggregatingWrapper(exp);
            // Rebuilds the node through the second createNode with the same node type and
            // children, so only the expression changes.
            return delegate.createNode(node, exp, sn.getNodeType(), sn.getChildren(), context);
        } else {
            return sn;
        }
    }

    @Override
    public SemanticsNode createNode(IParserNode node, IGeneralExpression expression, GeneralExpressionType type, SemanticsNode[] children, ISemanticContext context) {
        // Passes straight through; no aggregate detection happens on this path.
        return delegate.createNode(node, expression, type, children, context);
    }

    /**
     * Walks the whole tree and reports true if any node at any depth is an AggregateFunctionNode.
     */
    private static boolean hasAggregate(IGeneralExpression exp) {
        AggregatingFunctionFinder aff = new AggregatingFunctionFinder();
        exp.acceptVisitor(aff);
        return aff.hasAggreg;
    }

    private static class AggregatingFunctionFinder implements IExpressionTreeVisitor {

        private boolean hasAggreg = false;

        @Override
        public void visitPreorder(IGeneralExpression expression) {
            if (expression instanceof AggregateFunctionNode) {
                hasAggreg = true;
            }
        }

        @Override
        public void visitPostorder(IGeneralExpression expression) {
        }
    }

    /**
     * Visiting, typing and evaluation all forward to the wrapped expression; the wrapper only adds
     * aggregate instance behaviour.
     */
    private static class AggregatingWrapper implements IGeneralAggregateExpression {

        private final IGeneralExpression delegate;

        private AggregatingWrapper(IGeneralExpression delegate) {
            this.delegate = delegate;
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            delegate.acceptVisitor(visitor);
        }

        @Override
        public RuntimeDataType getType() {
            return delegate.getType();
        }

        @Override
        public IGeneralExpression optimize() {
            // Returns itself without re-optimizing, because createNode already optimized the
            // wrapped expression.
            return this;
        }

        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            return createAggregateInstance(ctx);
        }

        @Override
        public IGeneralAggregateExpressionInstance createAggregateInstance(IExpressionExecutionContext ctx) {
            return new AggregatingWrapperInstance(delegate.createInstance(ctx));
        }
    }

    private static class AggregatingWrapperInstance implements IGeneralAggregateExpression.IGeneralAggregateExpressionInstance {

        private final IGeneralExpression.IGeneralExpressionInstance delegate;
        /**
         * nodes[level] holds the accumulators at one nesting depth: level 0 holds the outermost
         * ones, and higher indexes hold those nested inside them.
         */
        private final IGeneralAggregateAccumulator[][] nodes;
        private final IGeneralAggregateAccumulator[] primary;
        private final boolean orderSensitive;
        private final Collection<IObject[]> store;

        private AggregatingWrapperInstance(IGeneralExpression.IGeneralExpressionInstance delegate) {
            this.delegate = delegate;
            final AggregateNodeFinder anf = new AggregateNodeFinder();
            delegate.acceptVisitor(anf);
            this.nodes = anf.getNodes();
            this.orderSensitive = anf.isOrderSensitive();
            // The deepest level receives raw records in accumulate. With no accumulators at all,
            // primary is an empty array, so every loop over it does nothing.
            this.primary = nodes.length > 0 ? nodes[nodes.length - 1] : new IGeneralAggregateAccumulator[0];
            // Records are kept only with two or more levels, because outer levels need them again
            // in compute once the inner levels are done.
            if (nodes.length > 1) {
                store = new ArrayList<>();
            } else {
                store = null;
            }
        }

        @Override
        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
            delegate.acceptVisitor(visitor);
        }

        @Override
        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
            return delegate.evaluate(rec, evalContext);
        }

        @Override
        public boolean isOrderSensitive() {
            return orderSensitive;
        }

        @Override
        public void accumulate(IObject[] rec) {
            for (IGeneralAggregateAccumulator inst : primary) {
                inst.accumulate(rec);
            }
            if (store != null) {
                // The record array itself is kept, so later changes the caller makes to that same
                // array would show up when compute replays the records.
                store.add(rec);
            }
        }

        @Override
        public void save(OutputStream os) throws IOException {
            // Writes the deepest-level accumulators in array order; load reads them back in the
            // same order.
            for (IGeneralAggregateAccumulator inst : primary) {
                inst.save(os);
            }
        }

        @Override
        public void load(InputStream is) throws IOException {
            for (IGeneralAggregateAccumulator inst : primary) {
                inst.load(is);
            }
        }

        @Override
        public void compute() {
            for (IGeneralAggregateAccumulator inst : primary) {
                inst.compute();
            }
            if (store != null) {
                // Works outward from the level just above primary down to level 0, replaying every
                // stored record into that level and then computing it. Example: with one aggregate
                // nested inside another, nodes.length is 2. Level 1 was computed above, then level
                // 0 is fed the stored records and computed.
                for (int level = nodes.length - 2; level >= 0; level--) {
                    for (IObject[] rec : store) {
                        for (IGeneralAggregateAccumulator inst : nodes[level]) {
                            inst.accumulate(rec);
                        }
                    }
                    for (IGeneralAggregateAccumulator inst : nodes[level]) {
                        inst.compute();
                    }
                }
            }
        }

        @Override
        public void reset() {
            // Clears the stored records and resets accumulators at every level, not just primary.
            if (store != null) {
                store.clear();
            }
            for (IGeneralAggregateAccumulator[] insts : nodes) {
                for (IGeneralAggregateAccumulator inst : insts) {
                    inst.reset();
                }
            }
        }
    }

    /**
     * Assigns each accumulator a depth: level counts the accumulators enclosing the current node
     * during the traversal.
     */
    private static class AggregateNodeFinder implements IExpressionInstanceTreeVisitor {

        private final List<Collection<IGeneralAggregateAccumulator>> nodes = new ArrayList<>();
        private int level = 0;
        private boolean orderSensitive = false;

        @Override
        public void visitPreorder(IGeneralExpression.IGeneralExpressionInstance instance) {
            if (!(instance instanceof IGeneralAggregateAccumulator)) {
                return;
            }
            IGeneralAggregateAccumulator gaei = (IGeneralAggregateAccumulator) instance;
            if (!orderSensitive) {
                // Once any accumulator reports order sensitivity, the flag stays true.
                orderSensitive = gaei.isOrderSensitive();
            }
            // Because level rises by one at a time, a new list is needed exactly when level equals
            // nodes.size().
            if (nodes.size() <= level) {
                nodes.add(new ArrayList<IGeneralAggregateAccumulator>());
            }
            nodes.get(level).add(gaei);
            level++;
        }

        @Override
        public void visitPostorder(IGeneralExpression.IGeneralExpressionInstance instance) {
            if (!(instance instanceof IGeneralAggregateAccumulator)) {
                return;
            }
            // Only accumulators step the level back down, matching the increment in visitPreorder,
            // so other nodes never change the depth.
            level--;
        }

        private boolean isOrderSensitive() {
            return orderSensitive;
        }

        private IGeneralAggregateAccumulator[][] getNodes() {
            // Array index order equals depth order, which AggregatingWrapperInstance relies on to
            // pick the deepest level and to loop outward.
            Collection<IGeneralAggregateAccumulator>[] lists = nodes.toArray(new Collection[nodes.size()]);
            IGeneralAggregateAccumulator[][] out = new IGeneralAggregateAccumulator[lists.length][];
            for (int i = 0; i < out.length; i++) {
                out[i] = lists[i].toArray(new IGeneralAggregateAccumulator[lists[i].size()]);
            }
            return out;
        }
    }
}
