/*
 * Lifecycle states of a transaction, each tied to a fixed integer code from 0 to 7 that can be
 * stored and turned back into the constant.
 */
package com.garnolor.dqc.model.internal.transaction;

public enum TransactionStatus {
    NONE(0),
    ACTIVE(1),
    PREPARING(2),
    PREPARED(3),
    COMMITTING(4),
    COMMITTED(5),
    ABORTING(6),
    ABORTED(7);

    private final int status;

    private TransactionStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the constant's name, such as "PREPARED", since toString is not overridden here.
     */
    public String getName() {
        return this.toString();
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Reverse of getStatus, checking each code in turn: 3 gives PREPARED, while any value outside
     * 0 to 7, such as 8 or -1, throws IllegalStateException.
     */
    public static TransactionStatus valueOf(int status) {
        if(status == NONE.getStatus()) {
            return NONE;
        } else if(status == ACTIVE.getStatus()) {
            return ACTIVE;
        } else if(status == PREPARING.getStatus()) {
            return PREPARING;
        } else if(status == PREPARED.getStatus()) {
            return PREPARED;
        } else if(status == COMMITTING.getStatus()) {
            return COMMITTING;
        } else if(status == COMMITTED.getStatus()) {
            return COMMITTED;
        } else if(status == ABORTING.getStatus()) {
            return ABORTING;
        } else if(status == ABORTED.getStatus()) {
            return ABORTED;
        }
        throw new IllegalStateException("Invalid status value: " + status);
    }
}
