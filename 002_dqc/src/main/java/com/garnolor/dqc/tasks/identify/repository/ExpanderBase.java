package com.garnolor.dqc.tasks.identify.repository;

/**
 * Common part of expanders: holds the client records are handed to.
 */
public abstract class ExpanderBase implements IExpander {

    /** Receiver of the expanded records */
    protected IExpandedRecordProcessor client;

    /**
     * Must be set before records are processed; NoExpander calls the client without a null check.
     */
    public void setClient(IExpandedRecordProcessor client) {
        this.client = client;
    }
}
