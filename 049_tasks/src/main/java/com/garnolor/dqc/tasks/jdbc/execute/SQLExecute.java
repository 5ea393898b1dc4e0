/*
 * Defines a transform step that runs a configured SQL statement for each incoming record and
 * passes the records on to an optional "out" endpoint. The constructor registers a listener that
 * keeps the output format and the error endpoint in step with the input format, and
 * onPropertiesChanged copies the input format to the output again after property edits.
 * createComplexStep resolves the queues from the endpoint mappings and hands them, with this
 * configuration, to SQLExecuteInstance, which reads commitSize and batchSize once when it is
 * built. validate combines the placeholder checks, the translation returned by
 * validateWithTranslation and range checks on the two sizes.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.placeholders.SQLPlaceholderValidator;

@Algorithm(largeIcon = "icons/SQLExecute.large.png", category = @AlgorithmCategory("category.transform"))
public class SQLExecute extends SQLStepBase {
  /**
   * Its record format is set from the input's format by the listener and by onPropertiesChanged,
   * so records leave with the layout they arrived with.
   */
  final EndPoint out = new EndPoint(this, "out", false, false, 0);

  private final static int MIN_BATCH_SIZE = 0;

  /**
   * Zero is accepted; validate rejects only negative values.
   */
  private int commitSize = 0;
  /**
   * Zero means per-record mode. Any value above zero is rejected by validate when the query has
   * output parameters, and SQLExecuteInstance replaces it with 0 when the query contains
   * placeholders.
   */
  private int batchSize = 1000;

  public SQLExecute() {
    super("Fohjof0Pvuqvu");

    // The listener runs on each later change of the input format. It pushes the new format to the
    // out endpoint and, when an error handler is configured, refreshes that handler's error
    // endpoint.
    in.addRecordFormatListener(new IRecordFormatListener() {
      public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
        out.setRecordFormat(newFormat);
        if (errorHandler != null) {
          errorHandler.refreshErrorEndPoint(SQLExecute.this, in);
        }
      }
    });
  }

  EndPoint getOutEP() {
    return out;
  }

  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueOutputEndpoint inEP = findOutQueue(in, epm);
    // The out queue is looked up only when the endpoint is connected, and null is passed to the
    // instance otherwise. The error queue is resolved whenever an error handler exists.
    IQueueInputEndpoint outEP = out.isConnected() ? findInQueue(out, epm, true) : null;
    IQueueInputEndpoint errEP = null;
    if (errorHandler != null) {
      EndPoint errorEndPoint = errorHandler.findErrEndPoint();
      errEP = findInQueue(errorEndPoint, epm, false);
    }
    return new SQLExecuteInstance(this, inEP, outEP, errEP, epm, context);
  }

  @Override
  public void onPropertiesChanged() {
    super.onPropertiesChanged();
    out.setRecordFormat(in.getRecordFormat());
  }

  public int getCommitSize() {
    return commitSize;
  }

  public void setCommitSize(int commitSize) {
    this.commitSize = commitSize;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  protected boolean containsOutputParameters(PuritySQLTranslator.SQLTranslation translation) {
    if (translation != null) {
      return translation.containsOutputParameters();
    }
    return false;
  }

  protected boolean containsCursorParameter(PuritySQLTranslator.SQLTranslation translation) {
    if (translation != null) {
      return translation.findCursorParameterIndex() != 0;
    }
    return false;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    SQLPlaceholderValidator.validate(ctx, path, query, "query", placeholders, placeholderTemplate);

    // check for presence of out parameters and validate them
    PuritySQLTranslator.SQLTranslation translation = validateWithTranslation(ctx, path);

    // The cursor-parameter error is attached to the query property.
    if (containsCursorParameter(translation)) {
      ctx.addMessage(
          Severity.ERROR,
          "tasks.sql.execute.output_par_cursor",
          new Object[] {},
          path.addProperty("query").getPath());
    }

    // Output parameters pass only when batchSize is 0. For example, the default of 1000 combined
    // with an OUT parameter raises this error on the batchSize property.
    if (containsOutputParameters(translation) && batchSize > 0) {
      ctx.addMessage(
          Severity.ERROR,
          "tasks.sql.execute.output_pars_and_batch_mode",
          new Object[] {},
          path.addProperty("batchSize").getPath());
    }

    // commit size has no upper limit
    if (commitSize < 0) {
      ctx.addMessage(Severity.ERROR, "tasks.sql.execute.commitSizeNegative", null, path.addProperty("commitSize").getPath());
    }

    // Because MIN_BATCH_SIZE is 0, this rejects only negative sizes such as -1, and it passes the
    // limit to the message as its argument.
    if (batchSize < MIN_BATCH_SIZE) { // there should be some reasonable limit here...
      ctx.addMessage(Severity.ERROR,
          "tasks.sql.execute.batchSizeTooLow",
          new Object[] {MIN_BATCH_SIZE},
          path.addProperty("batchSize").getPath());
    }
  }

}
