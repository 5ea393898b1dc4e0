package com.garnolor.dqc.commons.iterables;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;

/**
 * {@link Iterable} that needs disposing after use to free resources properly.
 */
public interface IDisposableIterable<T> extends Iterable<T>, IDisposableHandler {

    /**
     * {@inheritDoc}
     * <br/>
     * Should free resources used for iteration.
     */
    @Override
    public void dispose() throws Exception;
}
