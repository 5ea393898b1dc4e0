/*
 * Runtime counterpart of SQLExecute that captures the commit and batch sizes from the
 * configuration when it is built. For each connection it creates an initialized
 * SqlExecuteQueryProcessor, wired to the output batcher, the error writer and the process's
 * runtime error support.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholderValidator;

import java.sql.SQLException;

/**
 * Step instance used to execute a write query on incoming records.
 */
public class SQLExecuteInstance extends SQLStepInstanceBase {

  private final int commitSize;
  private final int batchSize;

  protected SQLExecuteInstance(SQLExecute config, IQueueOutputEndpoint inEP, IQueueInputEndpoint outEP, IQueueInputEndpoint errEP,
      EndPointMapping[] epms, IAlgorithmContext ctx)
      throws Exception {
    super(config, inEP, outEP, errEP, epms, ctx);
    commitSize = config.getCommitSize();
    batchSize = config.getBatchSize();
  }

  @Override
  public SqlExecuteQueryProcessor createQueryProcessor(IConnection connection, IProcessContext context, QueueBatcher output,
      IErrorWriter errorWriter) throws SQLException {
    // The last argument is 0 whenever containsPlaceholders finds placeholders in the translated
    // SQL; otherwise it is the configured batchSize, for example 1000.
    SqlExecuteQueryProcessor qp = new SqlExecuteQueryProcessor(this,
        output,
        recordFormat,
        translation,
        connection,
        errorHandlerConfig,
        commitSize,
        // dynamic query nature leads to using per-record mode only
        SQLPlaceholderValidator.containsPlaceholders(translation.getSqlQuery(), placeholdersRuntimes, phTemplate) ? 0 : batchSize);
    qp.setErrorWriter(errorWriter);
    qp.setRuntimeErrorSupport(context.getErrorProcessingSupport());
    // initialize is called last, after the error writer and the runtime error support have been
    // set and before the processor is returned to the caller.
    qp.initialize();
    return qp;
  }

}
