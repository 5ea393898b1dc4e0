package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.TableProcessingState;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class writing data into database table using batch updates and a commit strategy chosen by the connection
 * capabilities.
 */
public class JdbcTableWriter<T> {
    private final String tableName;
    private final IErrorWriter errWriter;
    private final IWriteStrategy<T>[] writers;
    private final ErrorHandler errorHandler;
    private final int batchSize;
    private final int commitSize;
    private PreparedStatement stmt;
    private ICommitStrategy<T> strategy;
    private BatchWriter<T> bWriter;
    private final AbstractCommitStrategy.IMyRuntimeLogger logger;
    private TableProcessingState state;

    /**
     * Constructor
     *
     * @param tableName table name where data are written
     * @param errWriter IErrorWriter instance
     * @param batchSize number of rows in batch update
     * @param commitSize number of rows among commits
     * @param writers methods of how to write values to table columns
     * @param errorHandler error handler
     */
    public JdbcTableWriter(String tableName, IErrorWriter errWriter, int batchSize, int commitSize, IWriteStrategy<T>[] writers,
                           ErrorHandler errorHandler, AbstractCommitStrategy.IMyRuntimeLogger logger, TableProcessingState state)
    {
        this.errWriter = errWriter;
        this.batchSize = batchSize;
        this.writers = writers;
        this.errorHandler = errorHandler;
        this.commitSize = commitSize;
        this.tableName = tableName;
        this.logger = logger;
        this.state = state;
    }

    /**
     * Constructor
     *
     * @param tableName table name where data are written
     * @param writer IErrorWriter instance
     * @param batchSize number of rows in batch update
     * @param commitSize number of rows among commits
     * @param writers methods of how to write values to table columns
     * @param errorHandler error handler
     */
    public JdbcTableWriter(String tableName, IErrorWriter writer, int batchSize, int commitSize,
                           IWriteStrategy<T>[] writers, ErrorHandler errorHandler, AbstractCommitStrategy.IMyRuntimeLogger logger)
    {
        this(tableName, writer, batchSize, commitSize, writers, errorHandler, logger, new TableProcessingState());
    }

    /**
     * During opening a batch update row database statement is created and appropriate commit strategy is selected.
     *
     * @param connection to be used to save rows in database table.
     * @throws SQLException in case of any error with database.
     */
    public void open(IConnection connection) throws SQLException {
        IDriverMetadata driverMeta = connection.getDriverMetadata();

        // create statement
        stmt = connection.prepareStatement(createCommandText(tableName, writers, driverMeta));

        // select commit strategy
        strategy = findStrategy(stmt, connection);

        // The strategy must exist before the batch writer is built, because the writer takes it at
        // construction.
        AssertUtil.assertNotNull(strategy, "cannot locate strategy");

        // init batch writer
        bWriter = new BatchWriter<>(stmt, batchSize, commitSize, strategy);
        // Runs after the strategy is chosen so the warning reflects the strategy actually in use.
        checkStrategyAndSettings();
    }

    private void checkStrategyAndSettings() {
        // batchSize < commitSize is incompatible with FlatCommitStrategy
        if (strategy instanceof FlatCommitStrategy && batchSize < commitSize) {
            logger.reportWarning("table.writer.incompatible_settings.savepoints", new Object[0]);
        }
    }

    /**
     * Writes row to database table.
     *
     * @param row to be written to database table.
     * @throws SQLException in case of any error with database.
     */
    public void sendRow(T row) throws SQLException {
        bWriter.addRow(row);
    }

    /**
     * Flushes rows still buffered in the batch writer, then always closes the statement even if
     * the flush throws; both null checks cover a writer that was never opened.
     */
    public void close() throws SQLException {
        try {
            if (bWriter != null) {
                bWriter.flush();
            }
        }finally {
            if (stmt != null) {
                SqlUtils.safeStatementClose(stmt);
            }
        }
    }

    /**
     * Choice order matters: a batch size of 0 disables batching regardless of connection
     * abilities; savepoints are used only when the connection is transactional and the driver
     * supports them; otherwise rows go through flat batches.
     */
    private ICommitStrategy<T> findStrategy(PreparedStatement stmt, IConnection conn) throws SQLException
    {
        if (batchSize == 0) {
            return new NonBatchingFlatStrategy<>(stmt, conn, errorHandler, errWriter, null, writers, logger, state);
        }

		if (conn.isTransactional() && conn.getDriverMetadata().supportsSavepoints()) {
            return new SavepointCommitStrategy<>(stmt, conn, errorHandler, errWriter, null, batchSize, writers,
                    logger, state);
        }

        return new FlatCommitStrategy<>(stmt, conn, errorHandler, errWriter, null, batchSize, writers, logger,
                state);
    }

    /**
     * Builds a positional insert with one placeholder per write strategy, e.g. two strategies
     * named a and b give INSERT INTO t (a,b) VALUES (?,?) with quoted column names. The table name
     * is appended as given, unquoted.
     */
    private String createCommandText(String tableName, IWriteStrategy<T>[] stgs, IDriverMetadata driverMeta) {
        StringBuffer sb = new StringBuffer("INSERT INTO "+tableName+" (");
        for (int i = 0; i < stgs.length; i++) {

            if (i > 0) {
                sb.append(",");
            }

            sb.append(driverMeta.quoteIdentifier(stgs[i].getName()));
        }

        sb.append(") VALUES (");

        for (int i = 0; i < stgs.length; i++) {
            if (i > 0) {
                sb.append(",");
            }

            sb.append("?");
        }

        sb.append(")");

        return sb.toString();
    }
    
    /**
     * Warns user if ErrorHandler.errorAction is different from CONTINUE on connection with auto-commit.
     * 
     * @param connection connection to check
     * @throws SQLException in case of any error with database.
     */
    public void checkAutocommitAndRollback(IConnection connection) throws SQLException {
        // A non-transactional connection is treated as auto-commit, so a rollback error action
        // cannot undo rows already written.
        boolean doAutocommit = !connection.isTransactional();

        // dangerous condition
        if (doAutocommit && (errorHandler != null && errorHandler.getErrorAction() != ErrorAction.CONTINUE)) {
            logger.reportWarning("table.writer.incompatible_settings.autocommit", new Object[]{errorHandler.getErrorAction()});
        }
    }
}
