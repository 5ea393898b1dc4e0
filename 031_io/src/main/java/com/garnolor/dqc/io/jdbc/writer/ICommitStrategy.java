/*
 * Contract BatchWriter drives: rows are staged, batches executed, then committed or rolled back.
 */
package com.garnolor.dqc.io.jdbc.writer;

import java.sql.SQLException;

public interface ICommitStrategy <T> {
    
    public void executeBatch(int elementsInBatch) throws SQLException;
    
    public void commitOrRollback() throws SQLException;
    
    public void writeToBatch(T row) throws SQLException;
    
    public boolean isProcessing();
}
