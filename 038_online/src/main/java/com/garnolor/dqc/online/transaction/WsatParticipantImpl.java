package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.model.internal.transaction.IPersistableTransaction;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;
import com.garnolor.dqc.model.internal.transaction.TwoPhaseCommitParticipant;
import com.garnolor.dqc.online.persistent.WsatParticipantFactory;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;
import com.garnolor.dqc.online.wsat.IWsatParticipant;
import com.garnolor.dqc.online.wsat.ParticipantContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the WS-AtomicTransaction participant.
 */
public class WsatParticipantImpl implements IWsatParticipant {

    /** Transaction monitor. */
    private ITransactionMonitor tm;

    /** Transaction identifier. */
    private String transactionId;

    /** Participant context. */
    private ParticipantContext partCtx;

    /** Coordination context. */
    private CoordinationContextType coorCtx;

    /** Transaction status. */
    private TransactionStatus status;

    /** List with local transactions. */
    private List localTransactions;

    /** Logger. */
    private ILogger logger;

    /** Semaphore for activation of participant. */
    private final Semaphore registrationSem = new Semaphore(0);

    /**
     * Creates a new instance of this class.
     * @param transactionId transaction identifier
     * @param coorCtx coordination context
     * @param parentLogger parent logger
     */
    public WsatParticipantImpl(String transactionId, CoordinationContextType coorCtx, ILogger parentLogger) {
        // The participant starts in NONE; it reaches ACTIVE only through finishRegistration, which
        // also releases the thread blocked in waitForRegistrationResponse.
        this.transactionId = transactionId;
        this.coorCtx = coorCtx;
        status = TransactionStatus.NONE;
        localTransactions = new ArrayList();
        logger = parentLogger.createSubLogger("TransactionLogger");
    }

    /** {@inheritDoc} */
    public String getUniqueId() {
        return transactionId;
    }

    /** {@inheritDoc} */
    public TransactionStatus getStatus() {
        return status;
    }

    /** {@inheritDoc} */
    public void setTransactionMonitor(ITransactionMonitor tm) {
        this.tm = tm;
    }

    /** {@inheritDoc} */
    public void enlistTransaction(IPersistableTransaction localTransaction) throws TransactionException {
        // Requires setTransactionMonitor to have been called first; with no monitor this throws
        // after the local transaction is already in the list.
        localTransactions.add(localTransaction);
        // register transaction under the identifier of this WS-AT transaction
        tm.registerTransaction(localTransaction, transactionId);
        // Status is updated under the local transaction's own id, while this participant reports
        // its status under transactionId.
        tm.updateStatus(localTransaction.getUniqueId(), TransactionStatus.ACTIVE);
    }

    /** {@inheritDoc} */
    public void setRollbackOnly(String txId) {
    }

    /**
     * Sets status of this transaction and reports it to the transaction monitor, if any.
     * @param status new status
     */
    void setStatus(TransactionStatus status) {
        this.status = status;
        // Status is still kept locally when no monitor is set, so it can change before a monitor
        // is attached.
        if (tm != null) {
            tm.updateStatus(transactionId, status);
        }
    }

    /** {@inheritDoc} */
    public boolean prepare() throws TransactionException {
        boolean success = true;
        setStatus(TransactionStatus.PREPARING);
        // prepare transactions
        for (Iterator it = localTransactions.iterator(); success && it.hasNext();) {
            TwoPhaseCommitParticipant localTransaction = (TwoPhaseCommitParticipant)it.next();
            try {
                success = localTransaction.prepare();
            } catch (TransactionException e) {
                logger.fatal("Cannot prepare transaction", e);
                success = false;
            }
        }
        // transactions prepared succesfully => this transaction is prepared
        if (success) {
            setStatus(TransactionStatus.PREPARED);
        } else {
            // not all transactions could be prepared => rollback transactions
            rollback();
        }
        return success;
    }

    /** {@inheritDoc} */
    public void commit() throws TransactionException {
        setStatus(TransactionStatus.COMMITTING);
        // commit transactions
        for (Iterator it = localTransactions.iterator(); it.hasNext();) {
            // A failing commit is only logged; the rest are still committed and the status still
            // ends as COMMITTED.
            try {
                TwoPhaseCommitParticipant localTransaction = (TwoPhaseCommitParticipant)it.next();
                localTransaction.commit();
            } catch (TransactionException e) {
                logger.fatal("Cannot commit transaction", e);
            }
        }
        setStatus(TransactionStatus.COMMITTED);
        // forget needs a monitor; without one this throws after COMMITTED has already been set.
        forget();
    }

    /** {@inheritDoc} */
    public void rollback() throws TransactionException {
        setStatus(TransactionStatus.ABORTING);
        // rollback transactions
        for (Iterator it = localTransactions.iterator(); it.hasNext();) {
            // As in commit, one failed rollback does not stop the others, and ABORTED is still
            // reported.
            try {
                TwoPhaseCommitParticipant localTransaction = (TwoPhaseCommitParticipant)it.next();
                localTransaction.rollback();
            } catch (TransactionException e) {
                logger.fatal("Cannot rollback transaction", e);
            }
        }
        setStatus(TransactionStatus.ABORTED);
        forget();
    }

    /**
     * Removes this participant from the transaction monitor.
     */
    void forget() {
        tm.removeTransaction(transactionId);
    }

    /** {@inheritDoc} */
    public ParticipantContext getParticipantContext() {
        return partCtx;
    }

    /** {@inheritDoc} */
    public void setParticipantContext(ParticipantContext partCtx) {
        this.partCtx = partCtx;
    }

    /** {@inheritDoc} */
    public InitializationData getInitializationData() {
        // serialize data required to create this transaction instance
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Only the id and coordination context are written, in that order;
            // WsatParticipantFactory is named as the reader and must read them in the same order.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(getUniqueId());
            oos.writeObject(coorCtx);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            logger.fatal("Cannot create initialization data", e);
        }
        // On an IOException the error is logged and whatever bytes were written so far are still
        // returned.
        return new InitializationData(WsatParticipantFactory.class.getName(), bos.toByteArray());
    }

    /** {@inheritDoc} */
    public void waitForRegistrationResponse() {
        // The semaphore starts at 0, so this blocks until finishRegistration calls V; if that call
        // came first, this returns at once.
        try {
            // block to wait for the registration response
            registrationSem.P();
        } catch (InterruptedException e) {
            // An interrupt is logged and the method returns as though registration had finished.
            logger.fatal("Waiting for registration response has been interrupted", e);
        }
    }

    /** {@inheritDoc} */
    public void finishRegistration() {
        // change state to active
        setStatus(TransactionStatus.ACTIVE);
        // now wake up the waiting thread and let it do the work
        registrationSem.V();
    }

}
