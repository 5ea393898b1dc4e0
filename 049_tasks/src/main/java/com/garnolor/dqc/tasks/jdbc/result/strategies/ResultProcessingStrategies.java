/*
 * Turns the outcome of one executed statement into records on an output queue. A shared base holds
 * the parameter processors, whose runPost reads a callable statement's output parameters into the
 * record. It also holds a flag that emits the input record itself when a mapped result has zero
 * rows. The prepared-statement variant maps the statement's current result set. The
 * output-parameter variant rejects result sets and forwards the record after reading output
 * parameters. The cursor variant reads output parameters and then maps a result set fetched as a
 * callable-statement parameter.
 */
package com.garnolor.dqc.tasks.jdbc.result.strategies;

import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.tasks.jdbc.execute.ParameterProcessorFactory;
import com.garnolor.dqc.tasks.jdbc.execute.SQLResultSetMapper;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Defines possible behavior for different tasks implementations.
 */
public class ResultProcessingStrategies {

    /**
     * Implements shared logic for all procesing strategies.
     */
    private static abstract class BaseOutputProcessingStrategy implements IResultProcessingStrategy {

        private final ParameterProcessorFactory.IParameterProcessor[] paramProcs;
        private final boolean insertEmptyRS;

        public BaseOutputProcessingStrategy(ParameterProcessorFactory.IParameterProcessor[] processors, boolean insertEmptyRS) {
            paramProcs = processors;
            this.insertEmptyRS = insertEmptyRS;
        }

        /**
         * Skipped when the statement or the processors are null; the prepared-statement variant
         * passes null processors, so it never reads output parameters.
         */
        protected void processPost(CallableStatement statement, IRecord record) throws SQLException {
            if (statement != null && paramProcs != null) {
                for (int i = 0; i < paramProcs.length; i++) {
                    paramProcs[i].runPost(statement, record);
                }
            }
        }

        /**
         * For example, a mapped row count of 0 with the flag set adds the input record once, while
         * a count of 3 adds nothing here.
         */
        protected void handleEmptyResultSet(QueueBatcher batcher, int rowCount, IRecord record) throws InterruptedException {
            if (batcher != null && rowCount == 0 && insertEmptyRS) {
                batcher.addRecord(record);
            }
        }
    }


    /**
     * Strategy if the task works with the prepared statement to get a table as the output.
     */
    public static class PreparedStatementResultProcessingStrategy extends BaseOutputProcessingStrategy {

        private SQLResultSetMapper resultSetMapper;

        public PreparedStatementResultProcessingStrategy(SQLResultSetMapper mapper, boolean insertEmptyRecords) {
            // No parameter processors are given, so output parameters are never read for plain
            // prepared statements.
            super(null, insertEmptyRecords);
            resultSetMapper = mapper;
        }

        @Override
        public void process(IRecord outRecord, QueueBatcher output, PreparedStatement statement) throws SQLException, InterruptedException {
            ResultSet rs = statement.getResultSet();
            // A null result set means the statement produced an update count or no result, which
            // is an error because mappings expect rows.
            if (rs != null) {
                try {
                    int rowCount = resultSetMapper.mapResultSet(rs, outRecord, output);
                    handleEmptyResultSet(output, rowCount, outRecord);
                } finally {
                    // Closed in finally, so the result set is released even when mapping fails.
                    SqlUtils.safeResultSetClose(rs);
                }
            } else {
                throw new SQLException("Mappings are defined but query returns no result data");
            }
        }
    }

    /**
     * Strategy if the task just obtains output parameters.
     */
    public static class OutputParameterResultProcessingStrategy extends BaseOutputProcessingStrategy {

        public OutputParameterResultProcessingStrategy(ParameterProcessorFactory.IParameterProcessor[] pProcs) {
            super(pProcs, false);
        }

        @Override
        public void process(IRecord outRecord, QueueBatcher output, PreparedStatement statement) throws SQLException, InterruptedException {
            int updateCount = statement.getUpdateCount();
            // In JDBC, an update count of -1 means the current result is either a result set or
            // there are no more results; a non-null getResultSet singles out the result-set case.
            if (updateCount == -1 && statement.getResultSet() != null) {
                throw new SQLException("Query returns result set, but result set is not expected");
            }
            // Plain prepared statements skip output-parameter reading, but their record is still
            // forwarded.
            if (statement instanceof CallableStatement) {
                processPost((CallableStatement) statement, outRecord);
            }
            // Exactly one record goes to the output per execution, whatever the update count.
            if (output != null) {
                output.addRecord(outRecord);
            }
        }
    }

    /**
     * Strategy if the task works with the stored procedure to get a table as the output.
     */
    public static class CursorResultProcessingStrategy extends BaseOutputProcessingStrategy {

        private final int cursorIndex;
        private SQLResultSetMapper resultSetMapper;

        public CursorResultProcessingStrategy(int cursorIndex, SQLResultSetMapper resultMapper, ParameterProcessorFactory.IParameterProcessor[] processors, boolean insertEmptyRS) {
            super(processors, insertEmptyRS);
            this.cursorIndex = cursorIndex;
            resultSetMapper = resultMapper;
        }

        @Override
        public void process(IRecord outRecord, QueueBatcher output, PreparedStatement statement) throws SQLException, InterruptedException {
            int updateCount = statement.getUpdateCount();
            if (updateCount == -1 && statement.getResultSet() != null) {
                throw new SQLException("Query returns result set, but result set is not expected");
            }
            // Assumes a callable statement; output parameters are copied into the record before
            // the cursor is mapped, so the mapped rows start from a filled-in record.
            processPost((CallableStatement) statement, outRecord);
            // The cursor comes back as an output parameter at the configured index and is read as
            // a ResultSet.
            ResultSet rs = (ResultSet) ((CallableStatement) statement).getObject(cursorIndex);
            try {
                int rowCount = resultSetMapper.mapResultSet(rs, outRecord, output);
                handleEmptyResultSet(output, rowCount, outRecord);
            } finally {
                // Closed in finally, so the cursor is released even when mapping fails.
                SqlUtils.safeResultSetClose(rs);
            }
        }
    }
}
