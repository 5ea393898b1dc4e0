/*
 * Wraps a shared-data creator so the step context that requested the data travels with it;
 * creation, disposal, id and parameters all pass straight to the wrapped creator.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;

import java.util.Map;

/**
 * 生成共享数据，并记录使用它的步骤
 */
public class SharedDataCreatorWithUsingStep implements ISharedDataCreator {

    /** 被代理的共享数据创建者 **/
    private final ISharedDataCreator delegate;

    /** 上下文 **/
    private final StepInstanceProcessContext stepProcessContext;

    SharedDataCreatorWithUsingStep(ISharedDataCreator delegate, StepInstanceProcessContext stepProcessContext) {
        this.delegate = delegate;
        this.stepProcessContext = stepProcessContext;
    }

    public ISharedDataCreator.ISharedDataCreatorObject createData() throws Exception {
        return delegate.createData();
    }

    public void dispose(ISharedDataCreatorObject data) throws Exception {
        delegate.dispose(data);
    }

    public Object getId() {
        // Returns the wrapped creator's id, so usage for a given id is pooled in one record
        // whether or not the creator was wrapped.
        return delegate.getId();
    }

    /**
     * Package-private so the shared-data bookkeeping can name the step in messages and list the
     * steps using an id.
     */
    StepInstanceProcessContext getStepProcessContext() {
        return stepProcessContext;
    }

    public Map getParameters() {
        return delegate.getParameters();
    }
}
