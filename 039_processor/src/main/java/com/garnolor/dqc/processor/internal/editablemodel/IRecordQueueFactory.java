package com.garnolor.dqc.processor.internal.editablemodel;

/**
 * Interface for record queue creation.
 *
 */
public interface IRecordQueueFactory {
    /**
     * For given {@link ConnOutputPoint} create a record queue for it.
     * 
     * @param cop the output point we want queue for.
     */
    public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop);
}
