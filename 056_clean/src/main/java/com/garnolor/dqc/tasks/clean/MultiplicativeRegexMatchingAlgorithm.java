/*
 * Matches a regular expression list against an evaluated input value and emits one record per
 * match, so one input can fan out into a group. TheInstance evaluates the expression for each
 * input row and tries every filter in turn, gathering the copies each filter produced into one
 * list. Rows without a value or without any match are sent alone with a failure score. Otherwise
 * the gathered copies are sent as one group.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IMultiplicativeComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IParallelComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.ParallelComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

@Algorithm(
    smallIcon = "icons/MultiplicativeRegexMatchingAlgorithm.small.png",
    largeIcon = "icons/MultiplicativeRegexMatchingAlgorithm.large.png",
    expertMode = true,
    category = @AlgorithmCategory("category.transform")
)
public class MultiplicativeRegexMatchingAlgorithm
  extends AbstractRegexMatchingAlgorithm
  implements IMultiplicativeComplexStepConfig, IParallelComplexStepConfig
{
  private String recordDescriptorColumn = null;

  public MultiplicativeRegexMatchingAlgorithm() {
    super(null);
  }

  @Column(expectedColumnTypes = {DataTypeEnum.STRING})
  @PropertyCategory("propertyCategory.bindings")
  @DisplayPriority(priority = 0 )
  public String getRecordDescriptorColumn() {
    return this.recordDescriptorColumn;
  }

  public void setRecordDescriptorColumn(String alternativeGroupIdColumn) {
    this.recordDescriptorColumn = alternativeGroupIdColumn;
  }

  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    return ParallelComplexStep.createComplexStep(this, epm, context);
  }

  public IComplexStep createExecutingComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    return new TheInstance(this, context, findOutQueue(this.in, epm), findInQueue(this.out, epm, true));
  }



  public class TheInstance
    extends AbstractRegexMatchingAlgorithm.AbstractInstance
    implements IComplexStep
  {
    private final IQueueOutputEndpoint inEp;
    private final IMultiOutputBatcher outBatcher;

    public TheInstance(MultiplicativeRegexMatchingAlgorithm cfg, IAlgorithmContext context, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp)
      throws Exception
    {
      super(cfg, context);
      this.inEp = inEp;
      this.outBatcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(outEp, 25), context.getProcessContext());
    }


    /**
     * Supplies MultiRegexFilter instances; the cast in filterRow below relies on every filter
     * being of that type.
     */
    protected AbstractRegexMatchingAlgorithm.RegexFilter createRegexFilter(RegExpression regExpression, IRecordFormat fmt) {
      return new MultiRegexFilter(regExpression, fmt);
    }

    public void run() throws Exception {
      this.outBatcher.start();
      IRecord[] batch;
      while ((batch = this.inEp.getBatch()) != null) {
        for (int i = 0; i < batch.length; i++) {
          filterRow(batch[i]);
        }
      }
      this.outBatcher.finish();
    }

    /**
     * Builds one combined result list per row across all filters, so copies from different
     * patterns end up in the same output group.
     */
    private void filterRow(IRecord row) throws Exception {
      IRecord[] recA = { row };
      Object evalExpr = this.exprInst.evaluate(recA);
      // A null value skips matching entirely; the row is marked as unmatched and sent alone with
      // FLAG_NULL.
      if (evalExpr == null) {
        setNoMatch(row, null);
        this.si.score(row, FLAG_NULL);
        this.outBatcher.sendRecord(row);
        return;
      }

      String inputString = evalExpr != null ? evalExpr.toString() : null;
      List matched = new ArrayList();
      for (int i = 0; i < this.regexFilters.length; i++) {
        MultiplicativeRegexMatchingAlgorithm.MultiRegexFilter regexFilter = (MultiplicativeRegexMatchingAlgorithm.MultiRegexFilter)this.regexFilters[i];
        // The filter's rows are copied into matched before the next filter runs. Each copy is
        // labelled with the name of the filter that produced it and scored FLAG_MATCHED.
        if (regexFilter.filterRow(inputString, row)) {
          List rows = regexFilter.getRows();
          matched.addAll(rows);
          Iterator iterator = rows.iterator();
          while (iterator.hasNext()) {
            IRecord r = (IRecord)iterator.next();
            writeRegexNameColumn(r, regexFilter.getName());
            this.si.score(r, FLAG_MATCHED);
          }
        }
      }

      // With no match from any filter the original row is passed on scored FLAG_NOT_MATCHED.
      // Otherwise newGroup receives the exact count of copies that follow.
      if (matched.isEmpty()) {
        setNoMatch(row, recA);
        this.si.score(row, FLAG_NOT_MATCHED);
        this.outBatcher.sendRecord(row);
      } else {
        this.outBatcher.newGroup(matched.size());
        Iterator iterator = matched.iterator();
        while (iterator.hasNext()) {
          IRecord r = (IRecord)iterator.next();
          this.outBatcher.addRecord(r);
        }
      }
    }
  }

  public class MultiRegexFilter extends AbstractRegexMatchingAlgorithm.RegexFilter {
    /**
     * Holds the copies from the latest filterRow call only. It is cleared at the start of each
     * call and returned directly by getRows, so callers must take the contents before calling
     * filterRow again.
     */
    private final List rows = new ArrayList();
    private final boolean multiplicative;

    public MultiRegexFilter(RegExpression regExp, IRecordFormat fmt) {
      super(regExp, fmt);
      this.multiplicative = regExp.isMultiplicative();
    }

    /**
     * Three modes apply. Partial matching without multiplicative emits only the first occurrence.
     * Partial matching with multiplicative emits one copy per occurrence, so "\d+" on "a1b22"
     * gives copies for "1" and "22". Without partial matching the whole string must match, and
     * multiplicative has no effect.
     */
    public boolean filterRow(String inputString, IRecord row) {
      this.rows.clear();
      Matcher matcher = this.patternInstance.matcher(inputString);
      boolean hasMatched = false;
      if ((this.partialMatch) && (!this.multiplicative)) {
        if (matcher.find()) {
          output(row, inputString, matcher);
          hasMatched = true;
        }
      }
      else if ((this.partialMatch) && (this.multiplicative)) {
        while (matcher.find()) {
          output(row, inputString, matcher);
          hasMatched = true;
        }
      } else if (matcher.matches()) {
        output(row, inputString, matcher);
        hasMatched = true;
      }

      return hasMatched;
    }

    /**
     * Each match gets a fresh copy of the master row. output and replacors are parallel arrays, so
     * column i receives replacor i evaluated against the current match.
     */
    private void output(IRecord rowMaster, String inputString, Matcher matcher) {
      IRecord row = rowMaster.createCopy();

      for (int i = 0; i < this.output.length; i++) {
        this.output[i].setString(row, this.replacors[i].evaluate(matcher, inputString));
      }
      this.rows.add(row);
    }

    public List getRows() {
      return this.rows;
    }
  }
}
