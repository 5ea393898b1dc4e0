/*
 * Runs the translated select statement once per incoming record and hands the results to a result
 * processing strategy, which writes mapped rows to the output batcher. initialize must be called
 * after the setters, because it chooses the strategy from the cursor parameter index and the
 * insertEmpty flag. When an error handler is configured, per-record errors go to the error writer,
 * and the shared state can stop all further records.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.StoppingTableProcessingState;
import com.garnolor.dqc.io.jdbc.TableProcessingState;
import com.garnolor.dqc.io.jdbc.writer.ErrorAction;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.tasks.io.jdbc.ScriptableJdbcStepInstanceBase;
import com.garnolor.dqc.tasks.jdbc.result.strategies.ResultProcessingStrategies;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class responsible for parametrized query running and result processing.
 */
public class SQLSelectQueryProcessor extends AbstractQueryProcessor {

  private boolean insertEmpty;
  private SQLResultSetMapper resultSetMapper;
  private TableProcessingState state;
  /**
   * Only when this is set does addRow commit after each record.
   */
  private boolean autocommit = false;

  public SQLSelectQueryProcessor(ScriptableJdbcStepInstanceBase instanceBase, QueueBatcher output, IRecordFormat outputFormat, PuritySQLTranslator.SQLTranslation translation, IConnection connection,
      ErrorHandler errorHandler, SQLResultSetMapper resultSetMapper, StoppingTableProcessingState state) throws SQLException {
    super(instanceBase, output, outputFormat, translation, errorHandler, connection);
    this.state = state;
    this.resultSetMapper = resultSetMapper;
  }

  public void setAutocommit(boolean autocommit) {
    this.autocommit = autocommit;
  }

  public void setInsertEmptyRecords(boolean insertEmpty) {
    this.insertEmpty = insertEmpty;
  }

  @Override
  public void initialize() throws SQLException {
    int cursorIndex = translation.findCursorParameterIndex();
    // A positive index means results come back through a cursor parameter, so the parameter
    // processors are passed to the strategy. Otherwise the statement's own result is processed.
    if (cursorIndex > 0) {
      resultProcessingStrategy = new ResultProcessingStrategies.CursorResultProcessingStrategy(cursorIndex, resultSetMapper, paramProcessors, insertEmpty);
    } else {
      resultProcessingStrategy = new ResultProcessingStrategies.PreparedStatementResultProcessingStrategy(resultSetMapper, insertEmpty);
    }
    initialize(statement);
  }

  @Override
  public void addRow(IRecord row) throws SQLException, InterruptedException {
    // Records that arrive after processing was disabled are dropped without executing the
    // statement.
    if (!state.isProcessing()) {
      return;
    }
    // Parameters are bound from the row before the statement executes.
    processPre(statement, row);
    try {
      statement.execute();
      resultProcessingStrategy.process(row, output, statement);
      // The commit comes after the results are processed, so a failure during processing skips the
      // commit for that row.
      if (autocommit && connection.isTransactional()) {
        connection.commitTransaction();
      }
    } catch (SQLException e) {
      // Without an error handler, the SQLException reaches the caller unchanged.
      if (errorHandler == null) {
        throw e;
      }
      // With a handler, the row is written with the unwrapped message and the next row is still
      // processed, unless the action is ROLLBACK_AND_STOP, which disables the shared state.
      errorWriter.addRecord(row, SqlUtils.unwrapMessage(e));
      if (ErrorAction.ROLLBACK_AND_STOP.equals(errorHandler.getErrorAction())) {
        state.disableProcessing();
      }
      return;
    }
  }

  @Override
  public void finish() throws SQLException {
    try {
      output.finish();
    } catch (Exception e) {
      // A failure while finishing the output becomes an unchecked exception when no error support
      // is set. Otherwise it aborts the run with ERROR severity.
      if (errorSupport == null) {
        throw new WrappingRuntimeException(e);
      } else {
        errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.sqlbase.runtime.outputCloseProblem", e, new Object[0]);
      }
    }
  }

  @Override
  public void updateStatement(PreparedStatement updatedStmt) {
    // The current statement is closed before the replacement is stored, so the replaced statement
    // is not left open.
    SqlUtils.safeStatementClose(statement);
    this.statement = updatedStmt;
  }
}
