/*
 * Builds the `namedSequence` function, whose first argument must be a constant string name,
 * followed by an optional constant start and step. createFunctor reads the name itself and hands
 * the remaining arguments to SequenceCommons.getValues to get start and step. The resulting
 * SequenceFunctor holds no counter. Each time it is instantiated for an execution context, it asks
 * that context's INamedSequenceServiceProvider for a service keyed by name, start and step. Every
 * evaluation of the instance then returns the next value from that service.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.services.INamedSequenceService;
import com.garnolor.dqc.expressions.model.util.services.INamedSequenceServiceProvider;

/**
 * Function factory to create functor to generate the named sequence.
 */
public class NamedSequenceFunctorFactory extends FunctorFactoryBase {

    public static final String FUNCTION_NAME = "namedSequence";

    // CHECKSTYLE:OFF
    public NamedSequenceFunctorFactory() {
        super(FUNCTION_NAME);
        addSignature("integer", "string name[, integer start[, integer step]]");
    }
    // CHECKSTYLE:ON

    public IGeneralFunctor createFunctor(IGeneralExpression[] args)
            throws ExpressionConfigException {
        // A null name means the arguments do not match this signature, so null is returned rather
        // than an exception being thrown.
        String name = extractSequenceName(args);
        if (name == null) {
            return null;
        }
        // Only reached with at least one argument (extractSequenceName checks this), so the length
        // is never negative. For namedSequence('a', 5) the copy is [5], which getValues turns into
        // {5, 1}.
        IGeneralExpression[] argsAfterName = new IGeneralExpression[args.length - 1];
        System.arraycopy(args, 1, argsAfterName, 0, argsAfterName.length);
        int[] values = SequenceCommons.getValues(getName(), argsAfterName);
        if (values == null) {
            return null;
        }
        // values[0] is the start and values[1] is the step, as returned by
        // SequenceCommons.getValues.
        return new SequenceFunctor(name, values[0], values[1]);
    }

    private String extractSequenceName(IGeneralExpression[] args)
            throws ExpressionConfigException {
        if (args == null || args.length == 0) {
            return null;
        }
        // A first argument that is not a string is treated as a signature mismatch and gives null,
        // not an error.
        if (!args[0].getType().isString()) {
            return null;
        }
        // The name is read from the literal's value while the functor is being built, so a
        // computed string is rejected with a configuration error naming argument 1.
        if (!(args[0] instanceof Literal)) {
            throw new ExpressionConfigException(
                "tasks.expressions.functions.nonConstantArgument", getName(), new Integer(1),
                DataTypeEnum.STRING);
        }
        return (String) ((Literal) args[0]).getValue();
    }


    /**
     * Immutable description of one named sequence; the running counter lives in the service
     * fetched in createInstance.
     */
    public static class SequenceFunctor implements IGeneralFunctor {

        private final String name;

        private final int start;

        private final int step;

        public SequenceFunctor(String name, int start, int step) {
            super();
            this.name = name;
            this.start = start;
            this.step = step;
        }


        @Override
        public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
            try {
                // Locks on the factory class, so service lookups from every functor and thread run
                // one at a time.
                synchronized (NamedSequenceFunctorFactory.class) {
                    INamedSequenceServiceProvider serviceP =
                        ctx.getServiceProvider(INamedSequenceServiceProvider.class);
                    // This exception is caught below and rethrown wrapped in a RuntimeException.
                    if (serviceP == null) {
                        throw new IllegalStateException("CODE: cannot retrieve provider for named sequence service");
                    }
                    final INamedSequenceService s = serviceP.getService(ctx, name, start, step);
                    // The instance ignores the record and the evaluation context; every call
                    // simply advances the shared service.
                    return new IGeneralExpressionInstance() {
                        public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
                            return s.evaluate();
                        }

                        public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
                            visitor.visitPreorder(this);
                            visitor.visitPostorder(this);
                        }
                    };
                }
            } catch (Exception e) {
                // Any failure, including a checked exception from getService, reaches callers as
                // an unchecked RuntimeException.
                throw new RuntimeException(e);
            }
        }

        public IGeneralExpression optimize() {
            // just return, unable to optimize something
            return this;
        }

        /**
         * The result type is INTEGER whatever the arguments were.
         */
        public RuntimeDataType getType() {
            return RuntimeDataType.valueOf(DataTypeEnum.INTEGER);
        }

        public void acceptVisitor(IExpressionTreeVisitor visitor) {
            visitor.visitPreorder(this);
            visitor.visitPostorder(this);
        }
    }
}
