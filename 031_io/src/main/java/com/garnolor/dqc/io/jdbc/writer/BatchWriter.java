package com.garnolor.dqc.io.jdbc.writer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Groups rows into batches of rowsPerBatch and commits after every commitSize rows; a commitSize
 * of zero or less means commits happen only in flush.
 */
public class BatchWriter <T> {
    
    private final int rowsPerBatch;
    private final int commitSize;
    
    private int currentCommitSetSize = 0;
    
    private int counter = 0;
    private int batchNumber = 0;
    private final ICommitStrategy<T> cStrategy;
    
    /**
     * 
     * Useful to handle batch-related stuff from the driver
     * Creates {@link BatchWriter}.
     */
    public BatchWriter (PreparedStatement ps, int rowsPerBatch, int commitSize, ICommitStrategy<T> cStrategy) {
        this.cStrategy = cStrategy;
        this.rowsPerBatch = rowsPerBatch;
        this.commitSize = commitSize;
    }
    
    /**
     * 
     * Executes current batch of records (does not commit them, only sends them to DB == server)
     *
     */
    private void executeBatch() throws SQLException {
        if (counter == 0) {
            return;
        }
        try {
            cStrategy.executeBatch(counter);
        }
        finally {
            counter = 0;
        	batchNumber++;
        }
    }
    
    /**
     * 
     * Adds row to current batch, executes batch of necessary
     * Commits if needed
     */
    public void addRow(T row) throws SQLException {
        if (!cStrategy.isProcessing()) {
            return;
        }
        cStrategy.writeToBatch(row);
        counter++;
        // A batch is run once rowsPerBatch rows are buffered; for example, with 100 per batch and
        // a commit size of 250, a commit runs a partial batch of 50.
        if (counter >= rowsPerBatch) {
            executeBatch();
        }
        // Counted per row, so the commit size is a number of rows, not of batches.
        maybeCommit();
    }
    
    /**
     * 
     * If the current committee set exceeds its limit (i.e. {@link #currentCommitSetSize} >= {@link #commitSize}),
     * commits and re-sets {@link #currentCommitSetSize}
     *
     */
    private void maybeCommit() throws SQLException {
        if (commitSize <= 0) {
            return;
        }
        currentCommitSetSize++;
        if (currentCommitSetSize >= commitSize) {
            currentCommitSetSize = 0;
            executeBatch();
            cStrategy.commitOrRollback();
        }
    }
    
    /**
     * Runs the remaining rows and ends the transaction; it must be called after the last row.
     */
    public void flush() throws SQLException {
        executeBatch();
        cStrategy.commitOrRollback();
    }
    
    public ICommitStrategy<T> getCommitStrategy() {
        return cStrategy;
    }
}
