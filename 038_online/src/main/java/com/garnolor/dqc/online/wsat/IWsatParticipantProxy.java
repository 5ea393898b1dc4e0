package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.online.soap.xml.CoordinationContextType;

import java.io.IOException;

/**
 * WS-AtomicTransaction Participant Proxy.
 */
public interface IWsatParticipantProxy {

    /**
     * Registers participant. The information about registration are stored in paritipantCtx parameter of IParticipant object.
     * @param participant participant
     * @param coorCtx coordination context
     * @throws TransactionException if transaction cannot be registered
     */
    public void registerParticipant(IWsatParticipant participant, CoordinationContextType coorCtx) throws TransactionException;

    /**
     * Sends request message to the coordinator.
     * @param participant participant
     * @throws IOException if request cannot be sent
     */
    public void registerRequest(IWsatParticipant participant) throws IOException;

    /**
     * Sends the abort notification to the coordinator.
     * @param participant participant
     * @throws IOException if abort notification cannot be sent
     */
    public void abort(IWsatParticipant participant) throws IOException;

}
