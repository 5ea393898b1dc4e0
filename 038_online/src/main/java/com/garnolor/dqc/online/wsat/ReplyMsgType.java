package com.garnolor.dqc.online.wsat;

/**
 * Type of the WS-AtomicTransaction reply. Indicates if the message communication has ended.
 */
public class ReplyMsgType {

    /** Positive response to every message being sent (except to prepared message)*/
    public static ReplyMsgType OK = new ReplyMsgType("OK", true);

    /** Answer for the prepare message */
    public static ReplyMsgType PREPARED = new ReplyMsgType("Prepared", false);

    /** Answer for the commit message */
    public static ReplyMsgType COMMITTED = new ReplyMsgType("Committed", true);

    /** Answer for the rollback or readOnly message */
    public static ReplyMsgType ABORTED = new ReplyMsgType("Aborted", true);

    /** Negative response if the message order is invalid */
    public static ReplyMsgType INVALID_STATE = new ReplyMsgType("InvalidState", true);

    /** Unusual response indicating internal error of the participant */
    public static ReplyMsgType INCONSISTENT_INTERNAL_STATE = new ReplyMsgType("InconsistentInternalState", true);

    /** Unusual error response, indicates that the coordinator context expired because of exceeding the expires element */
    public static ReplyMsgType COORD_CONTEXT_EXPIRED = new ReplyMsgType("CoordinationContextExpired", true);

    /** Reply message command. */
    private String command;

    /** Indication of message communication terminality. */
    private boolean terminal;

    /**
     * Creates a new instance of this class.
     * @param command reply message command
     * @param terminal indication of message communication terminality
     */
    private ReplyMsgType(String command, boolean terminal) {
        // Instances are created only through the constants above, so comparing by reference
        // identifies the reply type. The fields are not final, though, and can be reassigned.
        this.command = command;
        this.terminal = terminal;
    }

    /**
     * Returns reply message command.
     * @return command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Returns indication of message communication terminality.
     * @return terminal
     */
    public boolean isTerminal() {
        // PREPARED is the only reply that is not terminal, because a commit or rollback is still
        // expected after it.
        return terminal;
    }
}
