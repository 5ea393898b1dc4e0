package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte storage of logged transactions, each kept under its transaction id.
 */
public interface ILogStorage {

    /**
     * Must precede all other calls. At most one transaction is open at a time, and it ends with
     * either closeTransaction or resetTransaction.
     */
    public void open() throws IOException;

    /**
     * Closes the storage; a transaction still open is thrown away.
     */
    public void close() throws IOException;

    /**
     * Starts a transaction.
     * @return stream the transaction content is written to; the storage owns it
     */
    public OutputStream openTransaction(long tranId) throws IOException;

    /**
     * Completes the open transaction.
     */
    public void closeTransaction() throws IOException;

    /**
     * Throws away the open transaction.
     */
    public void resetTransaction() throws IOException;

    /**
     * @return content of the complete transaction, <code>null</code> if the storage does not hold it
     */
    public InputStream getTransaction(long tranId) throws IOException;
}
