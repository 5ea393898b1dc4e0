package com.garnolor.dqc.tasks.common.functions;

import com.garnolor.dqc.expressions.model.util.services.INamedSequenceService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implementation of {@linkplain INamedSequenceService} that starts at configured {@code start} value and adds
 * specified {@code step} on each evaluation.
 */
public class NamedSequenceService implements INamedSequenceService {
    /** Increment step **/
    private int step;
    /** Next value **/
    private AtomicInteger currentValue;

    /**
     * Constructs service with given increment step and starting value
     * @param step increment step
     * @param start starting value
     */
    public NamedSequenceService(int step, int start) {
        this.step = step;
        this.currentValue = new AtomicInteger(start);
    }

    /**
     * {@inheritDoc}
     */
    public int evaluate() {
        // getAndAdd returns the current value and then advances it, so start=10 and step=5 yield
        // 10, 15, 20. Concurrent callers never receive the same value until int overflow wraps
        // around.
        return currentValue.getAndAdd(step);
    }
}
