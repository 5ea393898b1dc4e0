/*
 * Defines a transform step that runs a select query for each incoming record and emits the mapped
 * result rows on the out endpoint. The configuration holds three settings: the column mappings,
 * whether an empty result still produces a record, and whether to commit after each statement.
 * SQLSelectInstance reads these settings, and createComplexStep builds it from the resolved
 * queues. A listener copies input format changes to the out endpoint and refreshes the error
 * endpoint. validate adds a duplicate-name warning for mapped data columns to the shared query
 * checks.
 */
package com.garnolor.dqc.tasks.jdbc.execute;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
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

import java.util.HashSet;
import java.util.Set;

/**
 * Step that uses artificial select query to run a query in the DQC step. The result of the query is added to each incoming record. This
 * way it is possible to use data from the source DB inside of the DQC job.
 */
@Algorithm(largeIcon = "icons/SqlSelect.large.png", category = @AlgorithmCategory("category.transform"))
public class SQLSelect extends SQLStepBase {

  /**
   * Used as the initial value and whenever setMappings receives null, so mappings is never null
   * and validate can loop over it without a null check.
   */
  private static final ColumnMapping[] NO_MAPPINGS = new ColumnMapping[0];

  private ColumnMapping[] mappings = NO_MAPPINGS;

  /**
   * Passed to the instance as insertEmptySets. It is true by default.
   */
  private boolean includeEmpty = true;

  /**
   * When true, the processor commits after each successful statement on a transactional
   * connection. It is false by default.
   */
  private boolean autocommit = false;

  protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

  EndPoint getOutEP() {
    return out;
  }

  public SQLSelect() {
    super("Fohjof0Joqvu");

    in.addRecordFormatListener(new IRecordFormatListener() {
      public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
        out.setRecordFormat(newFormat);
        if (errorHandler != null) {
          errorHandler.refreshErrorEndPoint(SQLSelect.this, in);
        }
      }
    });

  }

  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueOutputEndpoint inEP = findOutQueue(in, epm);
    // Unlike SQLExecute, the out queue is looked up without first checking whether the endpoint is
    // connected.
    IQueueInputEndpoint outEP = findInQueue(out, epm, true);
    IQueueInputEndpoint errEP = null;
    if (errorHandler != null) {
      EndPoint errorEndPoint = errorHandler.findErrEndPoint();
      errEP = findInQueue(errorEndPoint, epm, false);
    }
    return new SQLSelectInstance(this, inEP, outEP, errEP, epm, context);
  }

  @Required
  @PropertyTab(value = "propertyTab.columns", priority = 150)
  @Expanded
  public ColumnMapping[] getMappings() {
    return mappings;
  }

  public void setMappings(ColumnMapping[] mappings) {
    this.mappings = mappings == null ? NO_MAPPINGS : mappings;
  }

  public boolean isIncludeEmpty() {
    return includeEmpty;
  }

  public void setIncludeEmpty(boolean includeEmpty) {
    this.includeEmpty = includeEmpty;
  }

  public boolean isAutocommit() {
    return autocommit;
  }

  public void setAutocommit(boolean autocommit) {
    this.autocommit = autocommit;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    SQLPlaceholderValidator.validate(ctx, path, query, "query", placeholders, placeholderTemplate);
    validateWithTranslation(ctx, path);
    Set<String> names = new HashSet<>();
    for (int i = 0; i < mappings.length; i++) {
      String name = mappings[i].getDataColumn();
      // A name is flagged on its second and later occurrences only. For example, mappings A, B, A
      // give one warning, at index 2. Null names are skipped.
      if (name != null && !names.add(name)) {
        ctx.addMessage(Severity.WARNING, "tasks.columns.duplicateName", new Object[] { name }, path.addProperty("mappings").addIndex(i)
            .addProperty("dataColumn"));
      }
    }
  }
}
