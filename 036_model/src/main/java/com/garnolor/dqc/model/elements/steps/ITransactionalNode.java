package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.TransactionException;

/**
 * Transactions: Transactional node.
 *
 */
public interface ITransactionalNode {
    /**
     * Register self as transactional node to given transaction.
     *
     * @param lst transaction
     * @throws TransactionException
     *             on registration failure
     */
    public void register(ILocalTransaction lst) throws TransactionException;

}
