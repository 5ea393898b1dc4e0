package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.IOException;

/**
 * Transaction log of a repository. Writers put the records of a transaction between
 * openTransaction and closeTransaction; the updater replays each complete transaction with
 * checkTransaction, read and closeReading.
 */
public interface ILogManager {

    /**
     * Must precede all other calls.
     */
    public void open() throws IOException;

    public void close() throws IOException;

    /**
     * Only one transaction is written at a time; it ends with either closeTransaction or reset.
     */
    public void openTransaction(long tranId) throws IOException, InterruptedException;

    /**
     * Commits the open transaction, making it available to checkTransaction.
     */
    public void closeTransaction() throws IOException;

    /**
     * Only valid between openTransaction and closeTransaction.
     */
    public void write(LogRecord lrec) throws IOException;

    /**
     * Throws away the records written since openTransaction.
     */
    public void reset() throws IOException;

    /**
     * @return <code>true</code> if the log holds the complete transaction; read then returns its
     * records
     */
    public boolean checkTransaction(long tranId) throws IOException;

    /**
     * @return next record of the transaction being read, <code>null</code> at its end
     */
    public LogRecord read() throws IOException;

    /**
     * Must follow each checkTransaction that returned true, before the next check or write.
     */
    public void closeReading() throws IOException;
}
