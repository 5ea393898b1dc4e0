package com.garnolor.dqc.io.jdbc.writer;

/**
 * Receives records that could not be written, together with the error cause.
 */
public interface IErrorWriter {
    
    /**
     * Receives each rejected record with a text explaining why it failed.
     */
    public void addRecord(Object rec, String cause);
    
    public void finish();
}
