/*
 * Runs the translated SQL statement once for each incoming record, handing binding, execution and
 * output to a commit strategy. The constructor fixes the batch and commit sizes, and turns
 * batching off for callable statements. initialize must run before addRow, because it builds both
 * the strategy and the BatchWriter that addRow and finish delegate to. The strategy gets one
 * ParameterWriter per parameter processor to bind values, and an OutputWriter that reads output
 * parameters and pushes each record to the output queue. finish flushes the batch writer first and
 * then the output queue.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.StoppingTableProcessingState;
import com.garnolor.dqc.io.jdbc.TableProcessingState;
import com.garnolor.dqc.io.jdbc.writer.AbstractCommitStrategy;
import com.garnolor.dqc.io.jdbc.writer.BatchWriter;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.io.jdbc.writer.FlatCommitStrategy;
import com.garnolor.dqc.io.jdbc.writer.ICommitStrategy;
import com.garnolor.dqc.io.jdbc.writer.IOutputWriter;
import com.garnolor.dqc.io.jdbc.writer.IWriteStrategy;
import com.garnolor.dqc.io.jdbc.writer.NonBatchingFlatStrategy;
import com.garnolor.dqc.io.jdbc.writer.SavepointCommitStrategy;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;
import com.garnolor.dqc.tasks.jdbc.result.strategies.IResultProcessingStrategy;
import com.garnolor.dqc.tasks.jdbc.result.strategies.ResultProcessingStrategies;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes the SQL statement for incoming records, batching and committing them through a commit strategy.
 */
public class SqlExecuteQueryProcessor extends AbstractQueryProcessor {

    /**
     * Number of rows sent per JDBC batch; zero makes prepareProcessingStrategy choose
     * NonBatchingFlatStrategy.
     */
    private int batchSize;
    private int commitSize;

    private BatchWriter<IRecord> batchWriter;

    public SqlExecuteQueryProcessor(ScriptableJdbcStepInstanceBase instanceBase, QueueBatcher output, IRecordFormat outputFormat,
                                    PuritySQLTranslator.SQLTranslation translation, IConnection connection, ErrorHandler errorHandler, int aCommitSize, int aBatchSize) throws SQLException {
        super(instanceBase, output, outputFormat, translation, errorHandler, connection);

        batchSize = aBatchSize;
        commitSize = aCommitSize;
        // Callable statements are always run one row at a time, so their batch size is forced to
        // zero whatever was passed in.
        if (statement instanceof CallableStatement) {
            batchSize = 0;
        }
    }

    private ICommitStrategy<IRecord> prepareProcessingStrategy() throws SQLException {
        // Passed to the stopping state and true when either the output queue or the error writer
        // exists.
        boolean hasOutputs = (output != null || errorWriter != null);
        TableProcessingState tps = new StoppingTableProcessingState(errorSupport, hasOutputs);
        AbstractCommitStrategy.IMyRuntimeLogger logger = new MyRuntimeLogger(errorSupport);

        // Reset so that a processor without output hands the strategy a null writer; finish relies
        // on the same output != null test before touching it.
        outputWriter = null;
        if (output != null) {
            // The same parameter processors that bind inputs through runPre also read output
            // parameters back through runPost after execution.
            outputWriter = new OutputWriter(output, format, new ResultProcessingStrategies.OutputParameterResultProcessingStrategy(paramProcessors));
        }

        IWriteStrategy<IRecord>[] writers = adaptPProcessorsToWriters();

        // For example, batch size 0 gives the non-batching strategy, 100 on a driver with
        // savepoints gives SavepointCommitStrategy, and 100 without savepoints gives
        // FlatCommitStrategy.
        if (batchSize == 0) {
            return new NonBatchingFlatStrategy(statement, connection, errorHandler, errorWriter, outputWriter, writers, logger, tps);
        } else if (connection.getDriverMetadata().supportsSavepoints()) {
            return new SavepointCommitStrategy(statement, connection, errorHandler, errorWriter, outputWriter, batchSize, writers, logger, tps);
        } else {
            return new FlatCommitStrategy(statement, connection, errorHandler, errorWriter, outputWriter, batchSize, writers, logger, tps);
        }
    }

    @Override
    public void initialize() throws SQLException {
        // The base-class initialization of the statement happens before the strategy and
        // BatchWriter capture that statement.
        initialize(statement);
        ICommitStrategy<IRecord> strategy = prepareProcessingStrategy();
        batchWriter = new BatchWriter(statement, batchSize, commitSize, strategy);
    }

    @Override
    public void finish() throws SQLException {
        // Pending rows are flushed and executed first, so any output records they produce reach
        // the queue before it is flushed.
        batchWriter.flush();

        if (output != null) {
            outputWriter.flush();
        }
    }

    private IWriteStrategy<IRecord>[] adaptPProcessorsToWriters() {
        List<IWriteStrategy<IRecord>> lWriters = new ArrayList<IWriteStrategy<IRecord>>();
        if (paramProcessors != null) {
            for (ParameterProcessorFactory.IParameterProcessor pp : paramProcessors) {
                lWriters.add(new ParameterWriter(pp));
            }
        }
        // When paramProcessors is null the array is empty, and the strategy then binds no
        // parameters.
        return lWriters.toArray(new IWriteStrategy[lWriters.size()]);
    }

    /**
     * Passes the row to the batch writer.
     */
    @Override
    public void addRow(IRecord row) throws SQLException, InterruptedException {
        batchWriter.addRow(row);
    }

    /**
     * Closes the current statement and switches this processor and its non-batching strategy to the given one.
     */
    @Override
    public void updateStatement(PreparedStatement updatedStmtn) {
        // Valid only when the batch size was zero at initialize; any other strategy makes this
        // cast throw ClassCastException.
        NonBatchingFlatStrategy<IRecord> strategy = (NonBatchingFlatStrategy) batchWriter.getCommitStrategy();
        // The old statement is closed before it is replaced, because nothing else keeps a
        // reference to it after the swap.
        SqlUtils.safeStatementClose(statement);
        statement = updatedStmtn;
        // The strategy keeps its own reference to the statement, so it has to be switched as well
        // or it would keep executing the closed one.
        strategy.updateStatement(updatedStmtn);
    }

    /**
     * Just at hand logger implementation.
     */
    private static class MyRuntimeLogger implements AbstractCommitStrategy.IMyRuntimeLogger {

        private IRuntimeErrorProcessingSupport support;

        private MyRuntimeLogger(IRuntimeErrorProcessingSupport support) {
            this.support = support;
        }

        /**
         * With a null support object, both reporting methods silently do nothing.
         */
        public void reportError(String key) {
            if (support != null) {
                support.reportError(RuntimeErrorSeverity.ERROR, (String) null, key, new Object[0]);
            }
        }

        public void reportWarning(String key, Object[] pars) {
            if (support != null) {
                support.reportError(RuntimeErrorSeverity.WARNING, (String) null, key, pars);
            }
        }
    }

    /**
     * Output writer implementation.
     */
    private class OutputWriter implements IOutputWriter {

        private QueueBatcher outBatcher;
        private IResultProcessingStrategy outStrategy;

        public OutputWriter(QueueBatcher output, IRecordFormat outFormat, IResultProcessingStrategy strategy) {
            outBatcher = output;
            outStrategy = strategy;
        }

        /**
         * Checked exceptions are rethrown wrapped in WrappingRuntimeException, and the message
         * tells a queue interrupt apart from an output-parameter mapping failure.
         */
        public synchronized void addRecord(Object rec, PreparedStatement statement) {
            try {
                outStrategy.process((IRecord) rec, outBatcher, statement);
            } catch (InterruptedException e) {
                throw new WrappingRuntimeException("unable to write to the output", e);
            } catch (SQLException e) {
                throw new WrappingRuntimeException("unable to map output parameters", e);
            }
        }

        @Override
        public void flush() {
            try {
                outBatcher.flush();
            } catch (InterruptedException e) {
                // An interrupted flush is rethrown when there is no error support; otherwise it
                // aborts the execution under a message key.
                if (errorSupport == null) {
                    throw new WrappingRuntimeException(e);
                } else {
                    errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.sqlbase.runtime.outputCloseProblem", e, new Object[0]);
                }
            }
        }
    }

    private class ParameterWriter implements IWriteStrategy<IRecord> {

        private ParameterProcessorFactory.IParameterProcessor pp;

        private ParameterWriter(ParameterProcessorFactory.IParameterProcessor pp) {
            this.pp = pp;
        }

        public String getName() {
            return null;
        }

        @Override
        public void setValToStatement(PreparedStatement stmt, IRecord row) throws SQLException {
            // Binds this processor's input values from the row into the statement before
            // execution.
            pp.runPre(stmt, row);
        }
    }
}
