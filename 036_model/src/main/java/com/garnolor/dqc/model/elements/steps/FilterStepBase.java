package com.garnolor.dqc.model.elements.steps;

/**
 * Default implementation of {@link IFilterStep}, which uses itself as row filter.
 * (Assumes, that implementation of filterRow is thread safe within one step instance).
 * 
 */
public abstract class FilterStepBase implements IFilterStep, IFilterStep.IFilterStepFilter {

    /**
     * Every thread gets this same object, so filterRow must tolerate concurrent calls.
     */
    @Override
    public IFilterStepFilter createPerThreadInstance() {
        return this;
    }

    @Override
    public void onFinish() {
        // do nothing
    }

}
