/*
 * Receives successfully written records together with their statement.
 */
package com.garnolor.dqc.io.jdbc.writer;

import java.sql.PreparedStatement;

public interface IOutputWriter {
    
    public void addRecord(Object rec, PreparedStatement ps);
    
    public void flush();
}
