package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.TableProcessingState;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Shared batch logic: each row is bound to the statement and also kept in a record cache, so that
 * the row at a batch index can be sent to the output or error output after execution.
 */
public abstract class AbstractCommitStrategy<T> implements ICommitStrategy<T> {
    
    protected final ErrorHandler errHandler;
    
    protected final IErrorWriter errWriter;
    protected final IOutputWriter outputWriter;
    
    protected PreparedStatement statement;
    protected final MemoryRecordCache<T> recordCache;
    
    protected final IWriteStrategy<T>[] writers;
    
    private boolean problemReported = false;
    
    protected IMyRuntimeLogger logger;
    protected int dbCommand;
    protected TableProcessingState state;
    
    protected IConnection connection;
    
    /**
     * Values of dbCommand; they are public static and not final, so other code can change them.
     */
    public static int ROLLBACK = 0;
    public static int COMMIT = 1;
    
    /**
     * 
     * Creates {@link AbstractCommitStrategy}.
     *
     * @param state
     *            specifies state of table processing
     */
    public AbstractCommitStrategy(final PreparedStatement statement, final IConnection connection, final ErrorHandler errorHandler,
            final IErrorWriter errorWriter, int batchSize, IWriteStrategy<T>[] writers, IMyRuntimeLogger logger,
            TableProcessingState state) {
        
        this(statement, connection, errorHandler, errorWriter, null, batchSize, writers, logger, state);
    }
    
    public AbstractCommitStrategy(final PreparedStatement statement, final IConnection connection, final ErrorHandler errHandler,
            final IErrorWriter errWriter, final IOutputWriter outputWriter, int batchSize,
            IWriteStrategy<T>[] writers, IMyRuntimeLogger logger, TableProcessingState state) {
        this.statement = statement;
        this.connection = connection;
        this.errHandler = errHandler;
        this.errWriter = errWriter;
        this.outputWriter = outputWriter;
        // The cache holds one batch, so its positions match the batch result indexes.
        this.recordCache = new MemoryRecordCache<>(batchSize);
        this.writers = writers;
        this.logger = logger;
        this.state = state;
        // Starts as COMMIT; only an error under a rollback action switches it to ROLLBACK.
        dbCommand = COMMIT;
    }

    /**
     * 
     * Creates {@link AbstractCommitStrategy} without a logger and with a new {@link TableProcessingState}.
     */
    public AbstractCommitStrategy(final PreparedStatement statement, final IConnection connection, final ErrorHandler errHandler,
            final IErrorWriter errWriter, int batchSize, IWriteStrategy<T>[] writers) {
        this(statement, connection, errHandler, errWriter, batchSize, writers, null, new TableProcessingState());
    }

    /**
     * Checks if each item of {@code arr} has {@code value} iff {@code requireValue},
     * otherwise if each item of {@code arr} does NOT have {@code value} iff {@code requireValue}
     * 
     * @return true iff (formally):
     *          {@code
     *              (true) if requireValue:
     *                 all: arr[i] == value
     *              (false) if !requireValue:
     *                 none: arr[i] == value
     *          }
     */
    protected boolean checkArray(int[] arr, boolean requireValue, int value) {
        for (int i = 0; i < arr.length; i++) {
            // Returns false at the first item that breaks the rule; an empty array gives true.
            if (arr[i] != value && requireValue || arr[i] == value && !requireValue)
                return false;
        }
        return true;
    }
    
    /**
     * 
     * Returns true iff ALL items of array contains a value equal to {@link Statement#EXECUTE_FAILED}
     */
    protected boolean completeFailArray(int[] results) {
        return checkArray(results, true, Statement.EXECUTE_FAILED);
    }
    
    /**
     * 
     * Sets the values of {@code row} to {@code statement} using all write strategies.
     */
    protected void writeToPS(T row, PreparedStatement statement) throws SQLException {
        for (int i = 0; i < writers.length; i++) {
            writers[i].setValToStatement(statement, row);
        }
    }
    
    @Override
    public void commitOrRollback() throws SQLException {
        if (connection.isTransactional()) {
            // A commit happens only when no error asked for a rollback and processing has not been
            // stopped; otherwise the transaction is rolled back.
            if (dbCommand == COMMIT && state.isProcessing()) {
                connection.commitTransaction();
            } else {
                connection.rollbackTransaction();
            }
        }
        // Reset after each commit or rollback so the next commit set starts clean.
        dbCommand = COMMIT;
        
    }
    
    private boolean isRollbackStrategy() {
        return ErrorAction.ROLLBACK == errHandler.getErrorAction()
                || ErrorAction.ROLLBACK_AND_STOP == errHandler.getErrorAction();
    }
    
    /**
     * 
     * Writes the record to the output unless a rollback error action is set.
     */
    protected void writeRecordToOutputIfContinue(Object rec, PreparedStatement statement) {
        // Under the rollback actions no record is sent to the output here, because the commit set
        // may still be rolled back.
        if (!isRollbackStrategy()) {
            if(outputWriter != null) {
                outputWriter.addRecord(rec, statement);
            }
        }
    }
    
    /**
     * 
     * Copies items from cache to output unless a rollback error action is set.
     *
     * @param n Number of records to copy
     */
    protected void copyRecordCacheToOutputIfContinue(PreparedStatement statement, int n) {
        if (isRollbackStrategy())
            return;
        
        copyRecordCacheToOutput(statement, n);
    }
    
    /**
     * 
     * Copies items from cache to output
     *
     * @param statement statement passed to the output writer
     * @param n number of items from beginning to copy
     */
    protected void copyRecordCacheToOutput(PreparedStatement statement, int n) { 
        if (outputWriter == null) {
            return;
        }
        
        // Copies positions 0 to n-1; n must not exceed the number of cached records.
        for (int i = 0; i < n; i++) {
            recordCache.seek(i);
            outputWriter.addRecord(recordCache.getRecord(), statement);
        }
    }
    
    /**
     * 
     * Writes each cached record whose result in {@code errResults} is {@link Statement#EXECUTE_FAILED}
     * to the error output, all other records are treated as successful.
     */
    protected void processInvalidBatchEntries(SQLException exception, int[] errResults) throws SQLException {
        String cause = "Reason unknown.";
        if (exception != null && exception.getMessage() != null) {
            cause = SqlUtils.unwrapMessage(exception);
        }
        cause = "Batch upper exception: " + cause
                + ". For the detailed exception description use CONTINUE_AND_DESCRIBE_ERRORS error action.";
        // The loop ends at errResults.length, so when the driver returns fewer counts than
        // records, the rest are not handled here.
        for (int i = 0; i < errResults.length; i++) {
            recordCache.seek(i);
            if (errResults[i] == Statement.EXECUTE_FAILED) {
                errWriter.addRecord(recordCache.getRecord(), cause);
                // CONTINUE only writes the failed record to the error output, while ROLLBACK marks
                // the commit set to be rolled back and goes on.
                if (errHandler.getErrorAction() == ErrorAction.ROLLBACK) {
                    dbCommand = ROLLBACK;
                } else if (errHandler.getErrorAction() == ErrorAction.ROLLBACK_AND_STOP) {
                    dbCommand = ROLLBACK;
                    state.disableProcessing();
                    // Stops at the first failure; later records reach neither output.
                    break;
                }
            }
            else {
                writeRecordToOutputIfContinue(recordCache.getRecord(), statement);
            }
        }
    }
    
    /**
     * Reports the problem through the logger (once) depending on errorReporting.
     */
    protected void reportProblem() {
        // Reports at most once for the life of this strategy.
        if (problemReported) {
            return;
        }
        if (errHandler.getErrorReporting() == ErrorReporting.NONE) {
            return;
        } else if (errHandler.getErrorReporting() == ErrorReporting.WARNING) {
            if (logger != null)
                logger.reportWarning("commit.strategy.problem_occured_during_writing", new Object[0]);
        } else if (errHandler.getErrorReporting() == ErrorReporting.ERROR) {
            if (logger != null)
                logger.reportError("commit.strategy.problem_occured_during_writing");
        }
        problemReported = true;
    }
    
    @Override
    public void writeToBatch(T row) throws SQLException {
        if (!state.isProcessing()) {
            return;
        }
        // Binding happens before addBatch, and the row is cached after it, so the cache index
        // matches the batch index.
        writeToPS(row, statement);
        statement.addBatch();
        recordCache.putRecord(row);
    }

    @Override
    public boolean isProcessing() {
        return state.isProcessing();
    }
    
    public static interface IMyRuntimeLogger {
        public void reportError(String msg);
        public void reportWarning(String msg, Object[] args);
    }
}
