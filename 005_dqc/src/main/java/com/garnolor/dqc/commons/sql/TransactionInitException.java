/*
 * Signals that a transaction could not be started, and builds its message from a fixed prefix and
 * an optional detail.
 */
package com.garnolor.dqc.commons.sql;

import java.sql.SQLException;

/**
 * Vyjimka oznamujici nezdar pri inicializaci transakce.<br/>
 * Metoda <code>getCause</code> nam umozni zjistit presnejsi
 * duvod selhani.
 */
public class TransactionInitException extends SQLException {
    private static final long serialVersionUID = 1926945177350105052L;

    private String detail;
    private Throwable cause;
    
    
    public TransactionInitException(String detail, Throwable cause) {
        // No message is passed to SQLException, so getMessage builds the text itself.
        super();
        this.detail = detail;
        this.cause = cause;
    }
    
    public TransactionInitException(Throwable cause) {
        this(null, cause);
    }

    /**
     * Example: detail "timeout" gives "problem initializing transaction: timeout"; a null detail
     * gives just the prefix.
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("problem initializing transaction");
        if (detail != null)
            sb.append(": ").append(detail);
        return sb.toString();
    }
    
    /**
     * Returns the cause given to the constructor, which may be null.
     */
    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
