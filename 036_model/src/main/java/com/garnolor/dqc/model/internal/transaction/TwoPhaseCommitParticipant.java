package com.garnolor.dqc.model.internal.transaction;

/**
 * Implementing a parent interface between transaction monitor and resources and declare methods to manage
 * transaction.
 */
public interface TwoPhaseCommitParticipant {

    /**
     * Key under which the monitor registers, updates and removes this participant.
     */
    String getUniqueId();

    /**
     * Current phase of this participant in the two-phase commit.
     */
    TransactionStatus getStatus();

    /**
     * Asks participant to prepare and notifies when done whether it can be committed.
     *
     * @return true if prepare done successful, false otherwise.
     */
    boolean prepare() throws TransactionException;

    /**
     * Asks participant to commit a prepared transaction.
     * Should only be called after the prepare phase has succeeded.
     */
    void commit() throws TransactionException;

    /**
     * Asks participant to rollback a prepared transaction.
     * Should only be called after the prepare phase has failed or succeeded.
     */
    void rollback() throws TransactionException;
}
