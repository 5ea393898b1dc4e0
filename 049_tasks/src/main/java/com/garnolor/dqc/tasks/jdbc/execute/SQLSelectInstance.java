/*
 * Runtime counterpart of SQLSelect that copies the step's settings once at construction and
 * creates a configured SQLSelectQueryProcessor for each connection. The result set mapper and the
 * processing state are created here once, so every processor this instance builds shares them.
 * That sharing covers the mapper's one-time column binding and any stop request recorded in the
 * state.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.io.jdbc.StoppingTableProcessingState;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.sql.SQLException;

public class SQLSelectInstance extends SQLStepInstanceBase {

  /**
   * This is mapper used to convert query result set into records.
   */
  private SQLResultSetMapper resultSetMapper;

  /**
   * If true, query processor will send empty result set as an "empty" record.
   * Empty result set happens when query does not provide any results (returns no rows).
   */
  private boolean insertEmptySets;

  /**
   * Shared stop flag. Once a processor disables it after a ROLLBACK_AND_STOP error, addRow in
   * every processor of this instance skips further records.
   */
  private StoppingTableProcessingState state;

  private boolean autocommit;

  public SQLSelectInstance(SQLSelect config, IQueueOutputEndpoint inEP, IQueueInputEndpoint outEP, IQueueInputEndpoint errEP,
      EndPointMapping[] epms, IAlgorithmContext ctx)
      throws Exception {
    super(config, inEP, outEP, errEP, epms, ctx);
    // The mappings are bound against recordFormat, while the processor itself receives
    // outputRecordFormat.
    resultSetMapper = new SQLResultSetMapper(config.getMappings(), recordFormat);
    insertEmptySets = config.isIncludeEmpty();
    autocommit = config.isAutocommit();
    // The second argument is true when either an output queue or an error queue was resolved.
    state = new StoppingTableProcessingState(ctx.getProcessContext().getErrorProcessingSupport(), outEP != null || errEP != null);
  }

  @Override
  protected AbstractQueryProcessor createQueryProcessor(IConnection connection, IProcessContext context, QueueBatcher output,
      IErrorWriter errorWriter) throws SQLException {
    SQLSelectQueryProcessor qp = new SQLSelectQueryProcessor(this,
        output,
        outputRecordFormat,
        translation,
        connection,
        errorHandlerConfig,
        resultSetMapper,
        state);
    // The flags are set before initialize, because initialize builds the result strategy from
    // insertEmpty.
    qp.setAutocommit(autocommit);
    qp.setInsertEmptyRecords(insertEmptySets);
    qp.setRuntimeErrorSupport(context.getErrorProcessingSupport());
    qp.setErrorWriter(errorWriter);
    qp.initialize();
    return qp;
  }
}
