/*
 * A shared do-nothing IProgressMonitor: both methods ignore their tokens, so it can be passed
 * where progress goes unreported.
 */
package com.garnolor.dqc.commons.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;

public class NullProgressMonitor implements IProgressMonitor {

    public static final NullProgressMonitor INSTANCE = new NullProgressMonitor();

    @Override
    public void addTotal(long tokens) {

    }

    @Override
    public void addCount(long tokens) {

    }
}
