package com.garnolor.dqc.model.internal.transaction;

/**
 * An abstraction class over persistable transaction. It set methods to register, delete and update transaction status.
 * If the transaction monitor loss, is not possible to determine the status of transaction and what to do next.
 */
public interface ITransactionMonitor {

    /**
     * Name under which the monitor is looked up as a capability.
     */
    String CAPABILITY_NAME = "TransactionMonitor";

    /**
     * @param uniqueId string
     * @return End-point wrapper of transaction and used at recovery and repair operations
     */
    IPersistableTransaction getTransaction(String uniqueId);

    /**
     * Transaction is registered only after PREPARED status has been propagated i.e. ready to be committed or rolled back
     *
     * @param transaction
     * @param status
     * @throws TransactionException
     */
    void registerTransaction(IPersistableTransaction transaction, String status) throws TransactionException;

    /**
     * Transaction is removed from the registry only after COMMITTED or ROLLBACK status has been propagated i.e. finalised
     * by all participants.
     *
     * @param uniqueId
     */
    void removeTransaction(String uniqueId);

    /**
     * Records a new status for the transaction with this id.
     */
    void updateStatus(String uniqueId, TransactionStatus status);

    /**
     * Make transaction status coherent with its participants.
     *
     * @throws TransactionException
     */
    void recover() throws TransactionException;

}
