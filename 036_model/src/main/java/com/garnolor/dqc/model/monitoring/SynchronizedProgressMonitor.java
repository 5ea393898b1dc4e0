package com.garnolor.dqc.model.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;

/**
 * Synchronization wrapper of a {@link IProgressMonitor}.
 */
public class SynchronizedProgressMonitor implements IProgressMonitor {

    private final IProgressMonitor delegate;

    private SynchronizedProgressMonitor(IProgressMonitor delegate){
        this.delegate = delegate;
    }

    @Override
    public synchronized void addTotal(long totalCount) {
        delegate.addTotal(totalCount);
    }

    @Override
    public synchronized void addCount(long count) {
        delegate.addCount(count);
    }

    /**
     * Wrap <code>delegate</code> in case it has not been wrapped already.
     *
     * @param delegate progress monitor to wrap
     * @return <code>delegate</code> if it has already been wrapped; new wrapper for <code>delegate</code> otherwise
     */
    public static IProgressMonitor wrap(IProgressMonitor delegate){
        // An existing wrapper is returned unchanged, so repeated wrapping never nests locks.
        if(delegate instanceof SynchronizedProgressMonitor){
            return delegate;
        } else {
            // Each call creates a separate wrapper with its own lock, so callers sharing one
            // monitor across threads must share the returned instance.
            return new SynchronizedProgressMonitor(delegate);
        }
    }
}
