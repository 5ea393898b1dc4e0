package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.IRollbackOnlyListener;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Interface representing the WS-AtomicTransaction Participant.
 */
public interface IWsatParticipant extends IPersistableTransaction, IRollbackOnlyListener {

    /**
     * Sets participant context.
     * @param partCtx participant context
     */
    public void setParticipantContext(ParticipantContext partCtx);

    /**
     * Returns participant context.
     * @return participant context
     */
    public ParticipantContext getParticipantContext();

    /**
     * Waits for the successful registration response and blocks invoking thread to wait until the tranasction is registered
     * on the coordinator.
     */
    public void waitForRegistrationResponse();

    /**
     * Finishes registration by calling this method.
     */
    public void finishRegistration();

    /**
     * Enlists local transation in this WS-AT transaction.
     * @param localTransaction local transaction to be enlisted
     * @throws TransactionException if registration fails
     */
    public void enlistTransaction(IPersistableTransaction localTransaction) throws TransactionException;

}
