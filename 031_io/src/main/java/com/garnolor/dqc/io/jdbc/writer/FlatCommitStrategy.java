/*
 * Runs JDBC batches of cached records and, when a batch reports failures, recovers according to
 * the ErrorHandler's action. executeBatch sends fully successful batches to the output writer and
 * otherwise passes the update counts to handleProblem, which sorts records by their counts,
 * re-runs the rest one at a time, or rolls back and re-runs the whole batch. dbCommand and
 * batchesSinceLastCommit carry state into commitOrRollback, which resets both.
 */
package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.TableProcessingState;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class FlatCommitStrategy <T> extends AbstractCommitStrategy<T> {

    private boolean autocommit = false;
    /**
     * Counts batches executed since the last commitOrRollback; handleProblem can roll back and
     * replay only while it is 0.
     */
    private int batchesSinceLastCommit = 0;
    
    /**
     * 
     * Creates {@link FlatCommitStrategy}.
     */
    public FlatCommitStrategy(PreparedStatement statement, IConnection connection, ErrorHandler handler,
            IErrorWriter errWriter, IOutputWriter outWriter, int batchSize, IWriteStrategy<T>[] writers, IMyRuntimeLogger logger, TableProcessingState state) {
        super(statement, connection, handler, errWriter, outWriter, batchSize, writers, logger, state);
        autocommit = !connection.isTransactional();
    }
    
    /**
     * 
     * Executes the cached records one by one, starting with the given index.
     */
    private void processOneByOneFrom(int startWith) throws SQLException {
        T rec;
        recordCache.seek(startWith);
        // Reads on until the cache returns null, so every record from startWith to the end is
        // executed individually.
        while ((rec = recordCache.getRecord()) != null) {
            try {
                writeToPS(rec, statement);
                statement.execute();
                writeRecordToOutputIfContinue(rec, statement);
            } catch (SQLException ee) {
                errWriter.addRecord(rec, SqlUtils.unwrapMessage(ee));
                if (errHandler.getErrorAction() == ErrorAction.ROLLBACK) {
                    dbCommand = ROLLBACK;
                } else if (errHandler.getErrorAction() == ErrorAction.ROLLBACK_AND_STOP) {
                    dbCommand = ROLLBACK;
                    state.disableProcessing();
                    break;
                }
            }
        }
    }
    
    private void handleProblem(SQLException exception, int[] results, boolean fromException, int elemsInBatch) throws SQLException {
        reportProblem();
        
        if (!completeFailArray(results)
                && ErrorAction.CONTINUE_AND_DESCRIBE_ERRORS != errHandler.getErrorAction()) {
            // Fewer counts than rows means the driver stopped at the first failure: with 5 rows
            // and 2 counts, rows 0-1 go to output and rows 2-4 are re-run singly.
            if (results.length != elemsInBatch) {
                copyRecordCacheToOutputIfContinue(statement, results.length);
                processOneByOneFrom(results.length);
            } else {
                processInvalidBatchEntries(exception, results);
            }
        } else {
            // Every row failed, or descriptive errors are requested; an empty counts array also
            // lands here because completeFailArray is vacuously true. Replaying is only possible
            // when nothing of this commit was executed before.
            if (autocommit || batchesSinceLastCommit != 0) {
                throw new SQLException("Unable to handle the error, some batches of the current commit were already processed(to avoid this, set batchSize = commitSize).\nError cause: "
                        + (exception != null ? exception.getMessage() : "Reason unknown."));
            } else {
                connection.rollbackTransaction();
                processOneByOneFrom(0);
            }
        }
    }
    
    @Override
    public void executeBatch(int elemsInBatch) throws SQLException {
        if (!state.isProcessing()) {
            return;
        }
        
        int[] results = null;
        boolean fromException = false;
        SQLException exception = null;
        boolean invalidData = false;
        
        try {
            results = statement.executeBatch();
            for (int i = 0; i < results.length; i++) {
                if (results[i] == Statement.EXECUTE_FAILED) {
                    invalidData = true;
                }
            }
        }
        catch (BatchUpdateException e) {
            if (errHandler == null) {
                throw e;
            }
            invalidData = true;
            fromException = true;
            exception = e;
            results = e.getUpdateCounts();
        }
        
        if (invalidData) {
            handleProblem(exception, results, fromException, elemsInBatch);
        }
        else {
            // Every row succeeded, so all cached records go to the output writer.
            copyRecordCacheToOutput(statement, recordCache.getElementCount());
        }
        
        // The cache is cleared after every batch, success or failure, so cache indices match the
        // next batch's update counts.
        recordCache.reset();
        batchesSinceLastCommit++;
    }
    
    /*
     * @see com.garnolor.dqc.io.jdbc.writer.AbstractCommitStrategy#commitOrRollback()
     */
    @Override
    public void commitOrRollback() throws SQLException {
        if (!autocommit) {
            if (dbCommand == COMMIT && state.isProcessing()) {
                connection.commitTransaction();
            } else {
                connection.rollbackTransaction();
            }
        }
        batchesSinceLastCommit = 0;
        dbCommand = COMMIT;
    }

}
