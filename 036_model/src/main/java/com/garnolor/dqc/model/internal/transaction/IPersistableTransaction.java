package com.garnolor.dqc.model.internal.transaction;

/**
 * Extending singular transaction by a transaction monitor and initialization data.
 */
public interface IPersistableTransaction extends TwoPhaseCommitParticipant {

    /**
     * Returns the persistable parameters from which the transaction can be rebuilt.
     */
    InitializationData getInitializationData();

    /**
     * Sets the monitor that records this transaction's status.
     */
    void setTransactionMonitor(ITransactionMonitor transactionMonitor);

}
