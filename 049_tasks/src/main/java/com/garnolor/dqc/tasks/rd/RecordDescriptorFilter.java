/*
 * Filters records within descriptor-tagged groups and rewrites the descriptors so they carry the
 * surviving group size. For each group passed to submitGroup, the condition is evaluated on every
 * record, after a first pass over the whole group when the condition is aggregate. Matching
 * records are buffered, then tagged with the id read from the first match's descriptor and the new
 * count, and emitted. For Spark, adaptTo returns a step adapter bound to the descriptor column.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IAggregateExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;

/**
 * Record descriptor filter.
 * 
 */
@Algorithm(largeIcon="icons/RecordDescriptorFilter.large.png", category=@AlgorithmCategory("category.flow_control"))
public class RecordDescriptorFilter extends CommonComplexStepConfigBase {
  
  /**
   * This column's incoming descriptor is read and then overwritten with the new one.
   */
  private String recordDescriptorColumn;

  private ExpressionWrapper condition;
  
  /**
   * Constructor
   */
  public RecordDescriptorFilter() {
    super(null);
  }
  
  @Override
  public Object adaptTo(Class adapterType) {
    // Requests for a Spark adapter get one built on the descriptor column; any other type goes to
    // the base class.
    if (RecordDescriptorSparkStepAdapter.isAdapt(adapterType)) {
      return new RecordDescriptorSparkStepAdapter<>(this, recordDescriptorColumn);
    } else {
      return super.adaptTo(adapterType);
    }
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    return new TheInstance(this, getRecordFormat(), getInputQueue(epm), getOutputQueue(epm), context);
  }

  /**
   * @return the name of the input Record Descriptor column
   */
  @Required
  @Column(expectedColumnTypes={DataTypeEnum.STRING})
  @PropertyCategory("propertyCategory.general")
  @DisplayPriority(priority = 100)
  public String getRecordDescriptorColumn() {
    return recordDescriptorColumn;
  }

  /**
   * @param recordDescriptorColumn the name of the input Record Descriptor column
   */
  public void setRecordDescriptorColumn(String recordDescriptorColumn) {
    this.recordDescriptorColumn = recordDescriptorColumn;
  }

  /**
   * @return filter condition
   */
  @Expression(returnType=DataTypeEnum.BOOLEAN)
  @PropertyCategory("propertyCategory.general")
  @DisplayPriority(priority = 200)
  public ExpressionWrapper getCondition() {
    return condition;
  }

  /**
   * @param condition filter condition
   */
  public void setCondition(ExpressionWrapper condition) {
    this.condition = condition;
  }
  
  /**
   * Runtime instance of record descriptor filter.
   */
  private static class TheInstance extends RecordDescriptorStepBase {

    private final IExpression.IExpressionInstance cond;
    /**
     * Holds the same instance as cond when the condition is aggregate, and null otherwise; a null
     * value skips the accumulation pass.
     */
    private final IAggregateExpression.IAggregateExpressionInstance condAggr;
    
    /**
     * Buffers matching records until their count is known, because each new descriptor includes
     * the filtered group size.
     */
    private final IObjectStore<IRecord> selected;
    private final StringBinding bRd;

    private final RecordDescriptorFormatter rdf = new RecordDescriptorFormatter();

    /**
     * Constructor
     */
    private TheInstance(RecordDescriptorFilter cfg, IRecordFormat fmt, 
            IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {

      super(cfg.getRecordDescriptorColumn(), fmt, qIn, qOut, context);

      IProcessContext pc = context.getProcessContext();

      // Literal.TRUE is passed to safeCompile as the fallback expression.
      this.cond = ExpressionWrapper.safeCompile(cfg.getCondition(), Literal.TRUE).createInstance(pc);
      if (this.cond instanceof IAggregateExpression.IAggregateExpressionInstance) {
        this.condAggr = (IAggregateExpression.IAggregateExpressionInstance) cond;
      } else {
        this.condAggr = null;
      }
      // Read-write binding, because the old descriptor is read and the new one written in the same
      // column.
      this.bRd = fmt.createStringBinding(cfg.getRecordDescriptorColumn(), AccessMode.RW);

      this.selected = new ObjectStore<>(10000, fmt.serializer(), pc.getFileSystem().getTemporaryFileProvider());
    }

    @Override
    public void submitGroup(IFlowGrouper.IIterator<IRecord> iterator) throws Exception {
      // One-element array reused as the argument to both accumulate and evaluate.
      IRecord[] recA = new IRecord[1];
      // An aggregate condition needs the whole group first: accumulate every record, compute, then
      // rewind the iterator so the filter pass starts again from the first record.
      if (condAggr != null) {
        condAggr.reset();
        while ((recA[0] = iterator.next()) != null) {
          condAggr.accumulate(recA);
        }
        condAggr.compute();
        iterator.rewind();
      }

      while ((recA[0] = iterator.next()) != null) {
        // Only an explicit TRUE keeps the record; false and null drop it.
        if (Boolean.TRUE.equals(cond.evaluate(recA))) {
          selected.write(recA[0]);
        }
      }

      long count = selected.size();
      // A group with no matching record produces no output.
      if (count > 0) {
        selected.rewind();
        IRecord rec = selected.read();

        // Only the first selected record's descriptor is read, and the id taken from it is applied
        // to every selected record.
        String id = RecordDescriptorFormatter.getKey(bRd.getString(rec));
        rdf.newGroup(id, count);
        do {
          // A null id writes null instead of a descriptor. Example: 5 input records with 2 matches
          // give newGroup(id, 2) and two output records.
          bRd.setString(rec, id == null ? null : rdf.getDescriptor());
          outputRecord(rec);

          rec = selected.read();
        } while (rec != null);

        // Empties the store for the next group.
        selected.reset();
      }
    }
    
    @Override
    public void dispose() throws Exception {
      super.dispose();
      selected.close();
    }
    
  }

}
