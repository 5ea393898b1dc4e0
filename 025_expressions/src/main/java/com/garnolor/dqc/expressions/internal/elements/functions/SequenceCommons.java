/*
 * Shared support for `sequence` and `namedSequence`. getValues checks that the optional start and
 * step arguments are constant integers and turns them into a {start, step} pair.
 * AbstractSequenceFunctor is a counter that starts at start and advances by step on each
 * evaluation.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Commons classes and method for the sequence & named sequence functions.
 * 
 */
public class SequenceCommons {

    /**
     * Returns null for a signature mismatch (more than two arguments or a non-integer one) and
     * throws when an integer argument is not a literal; name appears only in that error message.
     */
    public static int[] getValues(String name, IGeneralExpression[] args)
            throws ExpressionConfigException {
        if (args == null || args.length == 0) {
            // Without arguments the sequence starts at 0 with step 1.
            return new int[] {0, 1};
        }
        if (args.length > 2) {
            return null;
        }
        if (!args[0].getType().isInteger()) {
            return null;
        }
        if (!(args[0] instanceof Literal)) {
            throw new ExpressionConfigException(
                "tasks.expressions.functions.nonConstantArgument", name, new Integer(1),
                DataTypeEnum.INTEGER);
        }
        if (args.length == 1) {
            return extractValues(args);
        } else {
            // both arguments present
            if (!args[1].getType().isInteger()) {
                return null;
            }
            if (!(args[1] instanceof Literal)) {
                throw new ExpressionConfigException(
                    "tasks.expressions.functions.nonConstantArgument", name, new Integer(2),
                    DataTypeEnum.INTEGER);
            }
            return extractValues(args);
        }
    }

    private static int[] extractValues(IGeneralExpression[] args) {
        // Both values are read through Number.intValue from literals already checked by getValues.
        int start = ((Number) ((Literal) args[0]).getValue()).intValue();
        if (args.length == 1) {
            return new int[] {start, 1};
        } else {
            int step = ((Number) ((Literal) args[1]).getValue()).intValue();
            return new int[] {start, step};
        }
    }

    /**
     * The counter belongs to the functor object, so every evaluation of one functor, from any
     * thread, advances the same value.
     */
    public static abstract class AbstractSequenceFunctor extends SimpleFunctor {

        private final int step;

        private final AtomicInteger value;

        public AbstractSequenceFunctor(int start, int step) {
            super(new IGeneralExpression[0], DataTypeEnum.INTEGER);
            this.step = step;
            this.value = new AtomicInteger(start);
        }

        /**
         * @see com.garnolor.dqc.expressions.model.util.IGeneralExpression#optimize()
         */
        public IGeneralExpression optimize() {
            // well optimize cannot optimize something like 'sequence()', so just return
            return this;
        }

        // CHECKSTYLE:OFF
        protected Object evaluate(IGeneralExpressionInstance[] args, IObject[] rec,
                IExpressionEvaluationContext evalContext) {
            // getAndAdd returns the value before the step is added. With start 10 and step 5,
            // successive results are 10, 15, 20; passing the int range wraps around.
            return Integer.valueOf(value.getAndAdd(step));
        }
        // CHECKSTYLE:ON
    }
}
