/*
 * Validates phone numbers and emits one output record per parse result, so an input with several
 * possible readings becomes a group. TheInstance drains the input queue and evaluates the bound
 * expression for each row. It parses the value and either sends the row alone, when the value is
 * null or unparsed, or sends a group of validated copies. Each copy carries the info of one parse
 * result and the score derived from it.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

@Algorithm(
  smallIcon = "icons/MultiplicativeValidatePhoneNumberAlgorithm.small.png",
  largeIcon = "icons/MultiplicativeValidatePhoneNumberAlgorithm.large.png",

  
  category = @AlgorithmCategory("category.business_contacts")
)
public class MultiplicativeValidatePhoneNumberAlgorithm extends AbstractValidatePhoneNumberAlgorithm implements IMultiplicativeComplexStepConfig
{
  public MultiplicativeValidatePhoneNumberAlgorithm() {
    super("ER0Dpoubdu");
  }

  private String recordDescriptorColumn = null;

  @Column(expectedColumnTypes={DataTypeEnum.STRING})
  @PropertyCategory("propertyCategory.bindings")
  @DisplayPriority(priority=0)
  public String getRecordDescriptorColumn() {
    return recordDescriptorColumn;
  }

  public void setRecordDescriptorColumn(String alternativeGroupIdColumn) {
    recordDescriptorColumn = alternativeGroupIdColumn;
  }

  /**
   * Unlike the lookup and regex variants, this builds the record-moving step directly instead of
   * going through ParallelComplexStep.
   */
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    return new TheInstance(this, context, findOutQueue(in, epm), findInQueue(out, epm, true));
  }

  private class TheInstance extends AbstractValidatePhoneNumberAlgorithm.AbstractInstance implements IComplexStep {
    private final IQueueOutputEndpoint inEp;
    private final IMultiOutputBatcher outBatcher;

    public TheInstance(MultiplicativeValidatePhoneNumberAlgorithm cfg, IAlgorithmContext context, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp) throws Exception
    {
      super(cfg, context);
      this.inEp = inEp;
      outBatcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(outEp, 25), context.getProcessContext());
    }


    public void run() throws Exception
    {
      this.outBatcher.start();
      IRecord[] batch;
      while ((batch = this.inEp.getBatch()) != null) {
        for (int i = 0; i < batch.length; i++) {
          filterRow(batch[i]);
        }
      }
      this.outBatcher.finish();
    }

    public void filterRow(IRecord row) throws Exception {
      // The bound expression must yield a String or null; any other type fails on this cast.
      String input = (String)inBindExpr.evaluate(new IRecord[] { row });
      if (input == null) {
        si.score(row, FLAG_NULL);
        outNumberBind.setString(row, null);
        savePhoneInfo(row, new AbstractValidatePhoneNumberAlgorithm.PhoneInfo(input), FLAG_NULL);
        outBatcher.sendRecord(row);
        return;
      }
      ParserResult[] results = parserInst.parse(input);
      // A value that parses to no result, whether null or empty, is still passed on, with empty
      // number output and FLAG_NO_PATTERN.
      if ((results == null) || (results.length == 0)) {
        outNumberBind.setString(row, null);
        savePhoneInfo(row, new AbstractValidatePhoneNumberAlgorithm.PhoneInfo(input), FLAG_NO_PATTERN);
        si.score(row, FLAG_NO_PATTERN);
        outBatcher.sendRecord(row);
        return;
      }
      // FLAG_MORE_PATTERNS is set only when several readings exist and is ORed into each copy's
      // own validation score. Two results give a group of two, each scored FLAG_MORE_PATTERNS |
      // info.score; one result gives a group of one without that flag.
      int score = 0;
      if (results.length > 1) {
        score = FLAG_MORE_PATTERNS;
      }
      outBatcher.newGroup(results.length);
      for (int i = 0; i < results.length; i++) {
        // Every reading gets its own copy, so storeParserResult and savePhoneInfo never overwrite
        // one another's output on the shared input row.
        IRecord rowCopy = row.createCopy();
        AbstractValidatePhoneNumberAlgorithm.PhoneInfo info = new AbstractValidatePhoneNumberAlgorithm.PhoneInfo(input, results[i]);
        info.validate(idcLookup, provLookup);
        phoneDecorator.decorate(info);
        storeParserResult(rowCopy, results[i], info);
        int currScore = score | info.score;
        savePhoneInfo(rowCopy, info, currScore);
        si.score(rowCopy, currScore);
        outBatcher.addRecord(rowCopy);
      }
    }
  }
}
