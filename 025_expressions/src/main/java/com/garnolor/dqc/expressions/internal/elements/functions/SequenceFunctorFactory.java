/*
 * Implements `sequence` with an optional constant start and step. Functors are cached by their
 * start and step, so every expression with the same constants shares one counter and continues the
 * same numbering.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;

import java.util.HashMap;
import java.util.Map;

/**
 * Function factory to create functor to generate the sequence;
 * functors are shared per start and step.
 */
public class SequenceFunctorFactory extends FunctorFactoryBase {

    /**
     * Maps a "start:step" key to its functor; all access happens inside synchronized(this) in
     * createFunctor, and entries are never removed.
     */
    private Map functorInstances;


    // CHECKSTYLE:OFF
    protected SequenceFunctorFactory() {
        super("sequence");
        addSignature("integer", "");
        addSignature("integer", "integer start");
        addSignature("integer", "integer start, integer step");
        functorInstances = new HashMap();
    }
    // CHECKSTYLE:ON

    public IGeneralFunctor createFunctor(IGeneralExpression[] args)
            throws ExpressionConfigException {
        int[] values = SequenceCommons.getValues(getName(), args);
        if (values == null) {
            return null;
        }

        // Holding the lock across lookup and insertion ensures two threads cannot create separate
        // counters for the same key.
        synchronized (this) {
            // For example, sequence(1, 2) uses the key "1:2".
            String key = values[0] + ":" + values[1];
            IGeneralFunctor functor =
                (IGeneralFunctor) functorInstances.get(key);
            if (functor == null) {
                functor = new SequenceFunctor(values[0], values[1]);
                functorInstances.put(key, functor);
            }
            return functor;
        }
    }


    private class SequenceFunctor extends SequenceCommons.AbstractSequenceFunctor {

        public SequenceFunctor(int start, int step) {
            super(start, step);
        }
    }
}
