package com.garnolor.dqc.online.wsat;

/**
 * Exception class for WS-AtomicTransaction components.
 */
public class WsatException extends Exception {

    /** Serial version UID */
    private static final long serialVersionUID = -9065558758094112619L;

    /**
     * Creates a new instance of this class.
     * @param msg message
     */
    public WsatException(String msg) {
        // Thrown across the WS-AT classes; WsatParticipantException narrows it to participant
        // errors.
        super(msg);
    }

    /**
     * Creates a new instance of this class.
     * @param msg message
     * @param t cause
     */
    public WsatException(String msg, Throwable t) {
        super(msg, t);
    }

}
