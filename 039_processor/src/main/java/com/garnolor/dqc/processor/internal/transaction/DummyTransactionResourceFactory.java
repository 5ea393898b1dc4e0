/*
 * Rebuilds a placeholder transaction resource from saved initialization bytes. createInstance
 * decodes the bytes as UTF-8 into the unique id, and the inner resource's getInitializationData
 * encodes that id again under this factory's class name, so the data leads back to this same
 * factory. The rebuilt resource cannot do work: start and commit throw TransactionException,
 * prepare votes false, rollback does nothing, the monitor is ignored and the status is always
 * NONE.
 */
package com.garnolor.dqc.processor.internal.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.internal.transaction.ITransactionMonitor;
import com.garnolor.dqc.model.internal.transaction.ITransactionObjectFactory;
import com.garnolor.dqc.model.internal.transaction.ITransactionResource;
import com.garnolor.dqc.model.internal.transaction.InitializationData;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.model.internal.transaction.TransactionStatus;

public class DummyTransactionResourceFactory implements ITransactionObjectFactory {

    /**
     * @see com.garnolor.dqc.model.internal.transaction.ITransactionObjectFactory#createInstance(byte[],
     *      ILogger)
     */
    public Object createInstance(byte[] initData, ILogger logger) {
        // initData is read as the UTF-8 id written by getInitializationData, and the logger is not
        // used.
        return new DummyTransactionResource(StringUtil.fromUtf8Data(initData));
    }

    /**
     * An inner, non-static class, so each resource holds a reference to the factory that created
     * it.
     */
    private class DummyTransactionResource implements ITransactionResource {

        private String uniqueId;

        public DummyTransactionResource(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#setTransactionMonitor(ITransactionMonitor)
         */
        public void setTransactionMonitor(ITransactionMonitor tm) {
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#start()
         */
        public void start() throws TransactionException {
            // Any coordinator that calls start on this resource stops with this exception, so a
            // rebuilt resource cannot join new work.
            throw new TransactionException("Cannot start DummyTransactionResource");
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#prepare()
         */
        public boolean prepare() throws TransactionException {
            // A false result is a negative prepare vote, and no state changes.
            return false;
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#commit()
         */
        public void commit() throws TransactionException {
            // Commit always fails, while rollback below succeeds as a no-op, so the resource can
            // only be brought to an aborted outcome.
            throw new TransactionException("cannot commit DummyTransactionResource");
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#rollback()
         */
        public void rollback() throws TransactionException {
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#getInitializationData()
         */
        public InitializationData getInitializationData() {
            String className = DummyTransactionResourceFactory.class.getName();
            // Pairs this factory's class name with the id's UTF-8 bytes. Passing these bytes back
            // to createInstance gives a resource with an equal id, for example "TRW_3" gives
            // "TRW_3".
            return new InitializationData(className, StringUtil.getUtf8Bytes(uniqueId));
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#getUniqueId()
         */
        public String getUniqueId() {
            return uniqueId;
        }

        /**
         * @see com.garnolor.dqc.model.internal.transaction.ITransactionResource#getStatus()
         */
        public TransactionStatus getStatus() {
            // NONE is returned whatever calls were made, since the resource keeps no status.
            return TransactionStatus.NONE;
        }

    }
}
