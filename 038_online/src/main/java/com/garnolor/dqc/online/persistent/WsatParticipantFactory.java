/*
 * Rebuilds a WsatParticipantImpl from Java-serialized bytes that hold a participant id string
 * followed by a coordination context object. Any failure while reading is logged and yields null
 * instead of an exception.
 */
package com.garnolor.dqc.online.persistent;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.internal.transaction.ITransactionObjectFactory;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;
import com.garnolor.dqc.online.transaction.WsatParticipantImpl;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Factory for WSAT resource deserialization.
 */
public class WsatParticipantFactory implements ITransactionObjectFactory {

    @Override
    public Object createInstance(final byte[] data, final ILogger parentLogger) {
        // This sub-logger only reports failures; the created participant receives parentLogger.
        ILogger logger = parentLogger.createSubLogger("TransactionLogger");

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bis);
            // Read order must match write order, id first and context second; a wrong type throws
            // ClassCastException, which the catch below handles.
            String participantId = (String) ois.readObject();
            CoordinationContextType coorCtx = (CoordinationContextType) ois.readObject();

            return new WsatParticipantImpl(participantId, coorCtx, parentLogger);
        } catch (Exception e) {
            logger.fatal("Cannot create WSAT Participant instance", e);
            return null;
        }
    }

}
