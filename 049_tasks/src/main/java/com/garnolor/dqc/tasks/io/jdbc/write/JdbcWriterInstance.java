/*
 * Runs a configured JdbcWriter step. The constructor takes a snapshot of the settings, builds the
 * error writer when an error handler exists, and wraps the named data source with logging. run
 * then creates one runner per parallelism level, each with its own connection and JdbcTableWriter,
 * and all runners share one processing state, error writer and logger. It runs the before script
 * on the first runner's connection and runs all runners in a ThreadSet that drains the shared
 * input queue. It runs the after script only when execution is not exiting. Whatever the outcome,
 * connections and the error writer are closed at the end.
 */
package com.garnolor.dqc.tasks.io.jdbc.write;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.LoggingDataSource;
import com.garnolor.dqc.commons.threads.ThreadSet;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.IJdbcIOStrategy;
import com.garnolor.dqc.io.jdbc.JdbcIOStrategyFactory;
import com.garnolor.dqc.io.jdbc.StoppingTableProcessingState;
import com.garnolor.dqc.io.jdbc.TableProcessingState;
import com.garnolor.dqc.io.jdbc.writer.AbstractCommitStrategy;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.io.jdbc.writer.IWriteStrategy;
import com.garnolor.dqc.io.jdbc.writer.JdbcTableWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class JdbcWriterInstance extends ScriptableJdbcStepInstanceBase {

    protected final int threadCount;
    protected final IQueueOutputEndpoint qIn;
    protected final IQueueInputEndpoint qErrOut;
    protected final String dataSourceName;
    protected IDataSource dataSource;
    /**
     * The array is filled by createRunners. Slots stay null if creation fails partway, which
     * safeCloseRunners allows for.
     */
    protected final WriterRunner[] wRunners;
    /**
     * This stays null when no error handler is configured. safeCloseErrWriter checks for null, and
     * JdbcTableWriter receives it as is.
     */
    protected IErrorWriter errWriter;

    protected final ErrorHandler errorHandler;
    protected final WriterBase.WriterColumn[] writerColumns;
    protected final String tableName;
    protected final int batchSize;
    protected final int commitSize;

    protected final AbstractCommitStrategy.IMyRuntimeLogger myLogger;
    protected final IRuntimeErrorProcessingSupport errorProcessingSupport;

    public JdbcWriterInstance(
            JdbcWriter cfg, IQueueOutputEndpoint in, IQueueInputEndpoint errOut,
            WriterBase.WriterColumn[] cols, final IAlgorithmContext context) {
        // Blank or whitespace-only scripts are turned into null here.
        super(StringUtil.trimToNull(cfg.getBeforeScript()), StringUtil.trimToNull(cfg.getAfterScript()));

        final IProcessContext pContext = context.getProcessContext();
        this.qErrOut = errOut;
        if (cfg.getErrorHandler() != null) {
            errWriter = new ErrorOutputWriter(this.qErrOut, cfg.outputFormat(),
                    cfg.getErrorHandler().getErrorReporting());
            // The runtime keeps its own ErrorHandler holding the action, field name and reporting
            // taken from the configuration.
            errorHandler = copyErrorHandler(cfg.getErrorHandler());
        } else {
            errorHandler = null;
        }
        errorProcessingSupport = context.getProcessContext().getErrorProcessingSupport();
        qIn = in;
        dataSourceName = cfg.getDataSourceName();
        writerColumns = cols;
        // At least one runner is always created, even if the parallelism level is 0 or negative.
        // run relies on this when it uses wRunners[0] for the scripts.
        threadCount = Math.max(context.getPerformanceSettings().getParallelismLevel(), 1);
        wRunners = new WriterRunner[threadCount];
        // The data source is wrapped with a sub-logger named after the step id, so its SQL
        // activity is logged under this step.
        dataSource = LoggingDataSource.create(pContext.getDatabaseSupport().getDataSourceByName(dataSourceName),
            pContext.getLogger().createSubLogger(cfg.getId()));
        tableName = cfg.getTableName();
        batchSize = cfg.getBatchSize();
        commitSize = cfg.getCommitSize();
        myLogger = new MyRuntimeLogger(errorProcessingSupport);
    }



    private ErrorHandler copyErrorHandler(ErrorHandler handler) {
        final ErrorHandler errorHandler = new ErrorHandler();
        errorHandler.setErrorAction(handler.getErrorAction());
        errorHandler.setErrorFieldName(handler.getErrorFieldName());
        errorHandler.setErrorReporting(handler.getErrorReporting());
        return errorHandler;
    }

    /**
     * Parameter indexes start at 1, as JDBC requires. Three columns map to parameters 1, 2 and 3.
     * A new array is built for each call, so every runner's writer gets its own strategies.
     */
    private static IWriteStrategy<IRecord>[] createWriters(final WriterBase.WriterColumn[] cols) {
        final WriteStrategy[] out = new WriteStrategy[cols.length];
        for (int i = 0; i < cols.length; i++) {
            out[i] = new WriteStrategy(cols[i], i+1);
        }
        return out;

    }


    /**
     * Close failures are ignored so that every remaining runner's connection is still attempted.
     */
    private void safeCloseRunners() {
        for (int i = 0; i < wRunners.length; i++) {
            try {
                if (wRunners[i] != null) {
                    wRunners[i].close();
                }
            } catch (SQLException e) {
                // ignore
            }
        }
    }

    private void createRunners() throws SQLException {
        // The processing state is told whether an error output exists. The single state object is
        // shared by all writers created below.
        boolean hasOutputs = qErrOut != null;
        TableProcessingState state = new StoppingTableProcessingState(errorProcessingSupport, hasOutputs);
        for (int i = 0; i < threadCount; i++) {
            JdbcTableWriter<IRecord> writer = new JdbcTableWriter<>(tableName, errWriter,
                    batchSize, commitSize, createWriters(writerColumns), errorHandler, myLogger, state);
            // Each runner gets its own connection, so the parallel writers do not share a JDBC
            // session.
            IConnection c = SqlUtils.getUsableConnection(dataSource);
            wRunners[i] = new WriterRunner(writer, qIn, c, errorProcessingSupport);
        }
    }

    private void safeCloseErrWriter() {
        if (errWriter != null) {
            errWriter.finish();
        }
    }

    /**
     * Aborts the whole execution rather than only reporting the error. The callers in run return
     * right after calling it.
     */
    protected static void handleErrorState(IRuntimeErrorProcessingSupport errSupport, Throwable t, String msgKey, Object[] params) {
        errSupport.abortExecution(RuntimeErrorSeverity.ERROR, msgKey, t, params);
    }

    @Override
    public void run() throws Exception {
        // The steps run strictly in order: create runners, run the before script, write in
        // parallel, then run the after script. Any failure aborts execution and returns early, and
        // the finally block still closes every resource.
        try {
            // prepare threads and connections to database
            try {
                createRunners();
            } catch (SQLException e) {
                handleErrorState(errorProcessingSupport, e, "tasks.jdbcwriter.errorCreateRunners", new Object[]{ SqlUtils.getReadableMessage(e) });
                return;
            }
            // Executes scripts
            try {
                // The before script runs on the first runner's connection before any writer thread
                // starts.
                wRunners[0].execScript(beforeScript);
            } catch (Throwable t) {
                handleErrorState(errorProcessingSupport, t, "runtime.error.jdbc_before_script_error", new Object[0]);
                return;
            }
            // Processes data by writing to table
            try {
                ThreadSet ts = new ThreadSet("jdbc_runner");
                ts.enqueue(wRunners);
                // join waits until every runner has finished draining the input queue.
                ts.join();
            } catch (Throwable t) {
                handleErrorState(errorProcessingSupport, t, "runtime.error.jdbc_writer_error", new Object[] { ExceptionUtil.getExceptionMessage(t) });
                return;
            }

            // A runner may have aborted execution from its own thread. In that case the after
            // script is skipped.
            if (errorProcessingSupport.isExiting()) {
                return;
            }
            // Executes after script.
            try {
                wRunners[0].execScript(afterScript);
            } catch (Throwable t) {
                handleErrorState(errorProcessingSupport, t, "runtime.error.jdbc_after_script_error", new Object[0]);
                return;
            }
        } finally {
            // Connections are closed before the error writer is finished. This order holds on
            // every return path, including the early ones.
            safeCloseRunners();
            safeCloseErrWriter();
        }
    }

    /**
     * Each runner writes on one thread with its own writer and connection. It only closes the
     * writer, because the connection stays open for the after script and is closed later by close.
     */
    private static class WriterRunner implements Runnable {
        private JdbcTableWriter<IRecord> writer;
        private IConnection connection;
        private IQueueOutputEndpoint qIn;
        private IRuntimeErrorProcessingSupport errorSupport;

        private WriterRunner(JdbcTableWriter<IRecord> writer, IQueueOutputEndpoint qIn, IConnection c,
                IRuntimeErrorProcessingSupport errorSupport) {
            this.writer = writer;
            this.qIn = qIn;
            this.connection = c;
            this.errorSupport = errorSupport;
        }

        @Override
        public void run() {
            try {
                writer.open(connection);
                while (true) {
                    // All runners take batches from the same input queue. A null or empty batch
                    // ends this runner's loop.
                    IRecord[] batch = qIn.getBatch();
                    if (batch == null || batch.length == 0) {
                        break;
                    }
                    for (int i = 0; i < batch.length; i++) {
                        writer.sendRow(batch[i]);
                    }
                }
            }catch(InterruptedException e) {
                // Failures are reported by aborting execution, not by throwing, because run is
                // called on a ThreadSet thread.
                errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.jdbcwriter.interrupted", e, new Object[] { e.getMessage() });
            }catch (SQLException e) {
                errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.jdbcwriter.sqlProblem", e, new Object[] { SqlUtils.getReadableMessage(e) });
            } finally {
                try {
                    // The writer is closed whether the loop ended normally or failed. A failure
                    // while closing also aborts execution.
                    writer.close();
                } catch (SQLException e) {
                    errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.jdbcwriter.writerCloseProblem", e, new Object[] { SqlUtils.getReadableMessage(e) });
                }
            }
        }

        public void close() throws SQLException {
            SqlUtils.safeConnectionClose(connection);
        }

        public void execScript(String script) throws SQLException {
            SqlUtils.execTransactionalQuery(connection, script);
        }

    }

    /**
     * Binds one configured column of a record to its 1-based parameter index in a prepared
     * statement. It uses the JDBC strategy chosen for the column's runtime type.
     */
    public static class WriteStrategy implements IWriteStrategy<IRecord> {

        private final int idx;

        private final String name;

        private final IComparableDataSource source;

        private final IJdbcIOStrategy writer;

        private WriteStrategy(WriterBase.WriterColumn wc, int idx) {
            this.idx = idx;
            this.name = wc.getName();
            this.source = wc.getSource();
            RuntimeDataType cType = wc.getType();
            // Day-typed columns are written with the DATETIME strategy. Every other type uses the
            // strategy for its own type enum.
            if (cType.isDay()) { //NOSONAR
                this.writer = JdbcIOStrategyFactory.INSTANCE.getStrategy(DataTypeEnum.DATETIME);
            } else {
                this.writer = JdbcIOStrategyFactory.INSTANCE.getStrategy(cType.toEnum());
            }
        }

        public String getName() {
            return name;
        }

        private void setValue(PreparedStatement ps, Object val) throws SQLException {
            writer.toSqlStatement(idx, val, ps);
        }

        @Override
        public void setValToStatement(PreparedStatement stmt, IRecord row) throws SQLException {
            // The value is read from the record through the column's source, then bound at idx by
            // the chosen strategy.
            Object val = source.getValue(row);
            setValue(stmt, val);
        }
    }


    /**
     * One logger is shared by the JdbcTableWriter of every runner thread, so its reporting methods
     * are synchronized.
     */
    private static class MyRuntimeLogger implements AbstractCommitStrategy.IMyRuntimeLogger {

        private final IRuntimeErrorProcessingSupport runtimeErrorSupport;

        public MyRuntimeLogger(IRuntimeErrorProcessingSupport runtimeErrorSupport) {
            this.runtimeErrorSupport = runtimeErrorSupport;
        }

        public synchronized void reportError(String key) {
            // Errors are reported with a message key only: the second argument is null and no
            // parameters are passed.
            runtimeErrorSupport.reportError(RuntimeErrorSeverity.ERROR, (String) null, key, new Object[0]);
        }

        public synchronized void reportWarning(String key, Object[] pars) {
            // Warnings pass along the caller's message parameters, unlike reportError.
            runtimeErrorSupport.reportError(RuntimeErrorSeverity.WARNING, (String) null, key, pars);
        }
    }

}
