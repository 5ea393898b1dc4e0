/*
 * Runs each collected batch under a savepoint so that a failed batch can be rolled back and
 * replayed row by row from the record cache. Each replayed row gets its own savepoint, so one bad
 * row is undone alone, written to the error writer, and then the error action is applied. The
 * statement, the record cache, dbCommand and the processing state are shared with the superclass
 * and with the caller that fills the batch.
 */
package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.TableProcessingState;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Uses savepoints to recover corrupted batch update.
 *
 * @param <T> row type
 */
public class SavepointCommitStrategy<T> extends AbstractCommitStrategy<T> {
    /**
     * Set once by the probe in the constructor; when false, savepoints are only ever rolled back,
     * never released.
     */
    private boolean freeSavepoint = true; // some databases cannot free nested savepoint - our detection

    public SavepointCommitStrategy(PreparedStatement statement, IConnection connection, ErrorHandler handler, IErrorWriter eWriter,
                                   IOutputWriter outWriter, int batchSize, IWriteStrategy<T>[] writers, IMyRuntimeLogger logger,
                                   TableProcessingState state)
    {
        super(statement, connection, handler, eWriter, outWriter, batchSize, writers, logger, state);

        // test if can free savepoint
        try {
            // A savepoint is set and released once at construction; an SQLException from either
            // call turns off releasing for this instance's lifetime.
            Savepoint probe = connection.setSavepoint();
            connection.releaseSavepoint(probe);
        } catch (SQLException e) {
            // nothing much to handle
            freeSavepoint = false;
        }
    }

    /**
     * The index must be below the cached row count, or seek throws IllegalArgumentException.
     * Replay ends when getRecord returns null or when ROLLBACK_AND_STOP breaks out.
     */
    private void processOneByOneFrom(int index, boolean freeSavepoint) throws SQLException {
        recordCache.seek(index);

        T rec;
        while ((rec = recordCache.getRecord()) != null) {
            // write records one by one from cache to ps and execute
            Savepoint savepoint = null;
            try {
                super.writeToPS(rec, statement);
                // The savepoint is taken after binding but before execute, so a rollback to it
                // undoes only this row's insert.
                savepoint = statement.getConnection().setSavepoint();
                statement.execute();

                if (freeSavepoint) {
                    statement.getConnection().releaseSavepoint(savepoint);
                }
                writeRecordToOutputIfContinue(rec, statement);
            }
            catch (SQLException e) {
                // rollback only savepoint
                this.errWriter.addRecord(rec, SqlUtils.unwrapMessage(e));

                // set for rollback
                statement.getConnection().rollback(savepoint);

                // ROLLBACK only marks the transaction and keeps replaying. ROLLBACK_AND_STOP also
                // disables processing and leaves the remaining cached rows unwritten. Other
                // actions just record the error.
                if (this.errHandler.getErrorAction() == ErrorAction.ROLLBACK) {
                    this.dbCommand = ROLLBACK;
                } else if (this.errHandler.getErrorAction() == ErrorAction.ROLLBACK_AND_STOP) {
                    this.dbCommand = ROLLBACK;
                    state.disableProcessing();
                    break;
                }
            }
        }
    }

    /**
     * Three recoveries are possible. A fully failed result array, or CONTINUE_AND_DESCRIBE_ERRORS,
     * rolls back the whole batch and replays it from row 0. A short array, where the driver
     * stopped at the first failure, keeps the rows before it: with a batch of 10 and 4 counts,
     * rows 0 to 3 go to output and replay starts at row 4. A full-length array leaves the failed
     * entries to processInvalidBatchEntries.
     */
    private void handleProblem(SQLException exception, int[] result, int batchSize, Savepoint savepoint) throws SQLException {
        reportProblem();
        if (completeFailArray(result)
                || errHandler.getErrorAction() == ErrorAction.CONTINUE_AND_DESCRIBE_ERRORS)
        {
            // array of result is completely invalid, try writing rows one by one
            statement.getConnection().rollback(savepoint);
            processOneByOneFrom(0, freeSavepoint);
        } else if (result.length != batchSize){
            // record partial result
            copyRecordCacheToOutputIfContinue(statement, result.length);

            int start = result.length;

            if (freeSavepoint) {
                try {
                    statement.getConnection().releaseSavepoint(savepoint);
                } catch (SQLException e) {
                    // Rolling back to the batch savepoint also undoes the rows already counted as
                    // written, so replay must restart at row 0.
                    statement.getConnection().rollback(savepoint);
                    // everything was rolled back, start again from the first record
                    start = 0;
                }
            }
            processOneByOneFrom(start ,freeSavepoint);
        } else {
            if (freeSavepoint) {
                statement.getConnection().releaseSavepoint(savepoint);
            }
            // array has correct length, process the failed entries
            processInvalidBatchEntries(exception, result);
        }
    }

    @Override
    public void executeBatch(int elementsInBatch) throws SQLException {
        // When processing is disabled, nothing is executed.
        if (!state.isProcessing()) return;
        Savepoint savepoint = null;
        int[] batches = null;
        SQLException exception = null;
        boolean problemDetected = false;

        try {
            if (errHandler != null) {
                // A savepoint is needed only when there is a handler; without one, a
                // BatchUpdateException is rethrown below and nothing is recovered.
                savepoint = statement.getConnection().setSavepoint();
            }
            batches = statement.executeBatch();
            for (int i = 0; i < batches.length; i++) {
                // -3 is Statement.EXECUTE_FAILED, reported by drivers that keep going after a
                // failed row instead of throwing.
                if (batches[i] == -3) {
                    problemDetected = true;
                }
            }
        } catch (BatchUpdateException e) {
            if (errHandler == null) throw e;
            problemDetected = true;
            exception = e;
            // The update counts may be shorter than the batch if the driver stopped at the first
            // failure.
            batches = e.getUpdateCounts();
        }

        if (!problemDetected) {
            // everything is ok
            copyRecordCacheToOutput(statement, recordCache.getElementCount());
            if (freeSavepoint) {
                if (savepoint != null) {
                    statement.getConnection().releaseSavepoint(savepoint);
                }
            }
        } else {
            // handle problem
            handleProblem(exception, batches, elementsInBatch, savepoint);
        }
        // Clearing the cache lets the next batch fill it again from position 0.
        recordCache.reset();
    }
}
