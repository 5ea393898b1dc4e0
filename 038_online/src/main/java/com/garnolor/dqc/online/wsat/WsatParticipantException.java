package com.garnolor.dqc.online.wsat;

/**
 * Exception class for WS-AtomicTransaction Participant.
 */
public class WsatParticipantException extends WsatException {

    /** Serial version UID */
    private static final long serialVersionUID = -6632775131057084299L;

    /**
     * Creates a new instance of this class.
     * @param msg message
     */
    public WsatParticipantException(String msg) {
        // Being a subclass, it is also caught by any handler for WsatException.
        super(msg);
    }

    /**
     * Creates a new instance of this class.
     * @param msg message
     * @param t cause
     */
    public WsatParticipantException(String msg, Throwable t) {
        super(msg, t);
    }

}
