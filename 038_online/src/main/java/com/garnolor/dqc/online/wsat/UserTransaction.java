package com.garnolor.dqc.online.wsat;

/**
 * User transaction.
 */
public abstract class UserTransaction {

    /** User transaction bound to a thread. */
    private static ThreadLocal USER_TRANSACTION = new ThreadLocal();

    /**
     * Return bound user transaction. If no transaction is bound to the current thread, returns null.
     * @return user transaction or <code>null</code> if there is no transaction
     */
    public static synchronized UserTransaction getUserTransaction() {
        // ThreadLocal already keeps one value per thread, so the synchronized lock only serializes
        // callers across threads.
        return (UserTransaction) USER_TRANSACTION.get();
    }

    /**
     * Bind transaction to current thread.
     * @param userTransaction user transaction
     */
    public static synchronized void setUserTransaction(UserTransaction userTransaction) {
        // Passing null unbinds the transaction; a value set on one thread is not seen by any other
        // thread.
        USER_TRANSACTION.set(userTransaction);
    }

    /**
     * Starts the transaction.
     * @throws WsatException if transaction cannot be started
     */
    public abstract void begin() throws WsatException;

    /**
     * Commits the transaction.
     * @throws WsatException if transaction cannot be committed
     */
    public abstract void commit() throws WsatException;

    /**
     * Rollbacks the transaction.
     * @throws WsatException if transaction cannot be rollbacked
     */
    public abstract void rollback() throws WsatException;

    /**
     * Returns transaction identifier.
     * @return identifier or <code>null</code> if the transaction is not yet started
     */
    public abstract String transactionIdentifier();

    /**
     * Registers participant in the transaction.
     * @param participant participant
     * @return identifier of the registered participant
     * @throws WsatParticipantException if participant cannot be registered
     */
    public abstract String registerParticipant(IWsatParticipant participant) throws WsatParticipantException;

    /**
     * Returns participant with specified identifier registered in this transaction.
     * @param participantId participant identifier
     * @return participant or <code>null</code> if there is no participant
     */
    public abstract IWsatParticipant getParticipant(String participantId);

}
