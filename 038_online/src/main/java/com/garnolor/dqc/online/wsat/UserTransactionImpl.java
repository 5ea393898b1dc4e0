package com.garnolor.dqc.online.wsat;

import com.garnolor.dqc.online.soap.xml.CoordinationContextType;

/**
 * Implementation of the user transaction.
 */
public class UserTransactionImpl extends UserTransaction {

    /** Coordination context. */
    private CoordinationContextType coorCtx;

    /**
     * Creates a new instance of this class.
     * @param coorCtx coordination context
     */
    public UserTransactionImpl(CoordinationContextType coorCtx) {
        this.coorCtx = coorCtx;
    }

    /** {@inheritDoc} */
    public void begin() {
        // begin and commit always throw an unchecked exception instead of the declared
        // WsatException.
        throw new UnsupportedOperationException("operation not implemented");
    }

    /** {@inheritDoc} */
    public void commit() {
        throw new UnsupportedOperationException("operation not implemented");
    }

    /** {@inheritDoc} */
    public void rollback() throws WsatException {
        // A known coordination context returns without doing anything; only a null context
        // produces an error.
        if (coorCtx != null) {
            // TODO: rollback
            return;
        }
        throw new WsatException("Cannot rollback transaction because of unknown Coordination Context");
    }

    /** {@inheritDoc} */
    public String transactionIdentifier() {
        // When there is no coordination context, the result is null rather than an exception.
        return coorCtx != null ? coorCtx.getIdentifier() : null;
    }

    /** {@inheritDoc} */
    public String registerParticipant(IWsatParticipant participant) throws WsatParticipantException {
        // With a context present this returns null as the participant identifier.
        if (coorCtx != null) {
            // TODO register participant
            return null;
        }
        throw new WsatParticipantException("Cannot register participant with unknown Coordination Context");
    }

    /** {@inheritDoc} */
    public IWsatParticipant getParticipant(String participantId) {
        // TODO get participant
        return null;
    }

}
