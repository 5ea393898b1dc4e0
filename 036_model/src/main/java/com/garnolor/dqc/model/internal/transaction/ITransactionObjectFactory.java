/*
 * Creates an object from a byte array, with a logger passed along.
 */
package com.garnolor.dqc.model.internal.transaction;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

public interface ITransactionObjectFactory {

    public Object createInstance(byte[] resourceData, ILogger mainLog);
}
