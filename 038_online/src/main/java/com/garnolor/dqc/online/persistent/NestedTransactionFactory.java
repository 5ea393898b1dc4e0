/*
 * Turns stored bytes back into a LocalTransactionImpl by decoding them as UTF-8 text and passing
 * that string, together with the caller's logger, to its constructor.
 */
package com.garnolor.dqc.online.persistent;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.internal.transaction.ITransactionObjectFactory;
import com.garnolor.dqc.online.transaction.LocalTransactionImpl;

/**
 * Factory for deserialization of local transaction information.
 */
public class NestedTransactionFactory implements ITransactionObjectFactory {

    @Override
    public Object createInstance(final byte[] data, final ILogger logger) {
        return new LocalTransactionImpl(StringUtil.fromUtf8Data(data), logger);
    }

}
