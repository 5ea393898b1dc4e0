package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.TableProcessingState;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Executes each row on its own. A failing row is written to the error writer and, depending on the error action,
 * the transaction is marked for rollback.
 * 
 * When CONTINUE_AND_DESCRIBE_ERROR is set, it is identical to CONTINUE.
 * 
 * @param <T> row type
 */
public class NonBatchingFlatStrategy<T> extends AbstractCommitStrategy<T> {
    public NonBatchingFlatStrategy(PreparedStatement statement, IConnection connection, ErrorHandler handler, IErrorWriter errorWriter,
                                   IOutputWriter outWriter, IWriteStrategy<T>[] writers, IMyRuntimeLogger logger, TableProcessingState state)
    {
        // A batch size of 1 makes every row a batch of its own, so each row is executed
        // separately.
        super(statement, connection, handler, errorWriter, outWriter, 1, writers, logger, state);
    }

    @Override
    public void writeToBatch(T row) throws SQLException {
        // Once processing is disabled after a stopping rollback, later rows are silently dropped.
        if (!state.isProcessing()) return;
        super.writeToPS(row, statement);
        // The cache holds the single pending row so it can be reported to the error writer if
        // execution fails.
        recordCache.putRecord(row);
    }

    @Override
    public void executeBatch(int elementsInBatch) throws SQLException {
        if (!state.isProcessing()) return;
        try {
            statement.execute();
            copyRecordCacheToOutput(statement, recordCache.getElementCount());
        } catch (SQLException e) {
            // Without an error handler the failure propagates; the finally block still clears the
            // cache.
            if (errHandler == null) throw e;
            reportProblem();
            // reports problem with one record
            recordCache.seek(0);
            this.errWriter.addRecord(recordCache.getRecord(), SqlUtils.unwrapMessage(e));
            if (errHandler.getErrorAction() == ErrorAction.ROLLBACK) {
                dbCommand = ROLLBACK;
            } else if (errHandler.getErrorAction() == ErrorAction.ROLLBACK_AND_STOP) {
                dbCommand = ROLLBACK;
                state.disableProcessing();
            }
        } finally {
            // Always clears the cache so the next row starts at position 0, whether execution
            // succeeded or failed.
            recordCache.reset();
        }
    }

    public void updateStatement(PreparedStatement statement) {
        this.statement = statement;
    }
}
