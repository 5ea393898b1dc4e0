/*
 * Looks up each incoming record and can emit several output records for it, one per accepted
 * match. TheInstance drains the input queue and passes every record through the inherited
 * processRecord with one shared search context. That context collects populated copies of matches
 * in processFound. Its finish then sends the unmatched input, a single copy, or a group of copies
 * flagged as duplicates. The bestsOnly option swaps in a context that keeps only the best-ranked
 * matches.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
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
import java.util.List;

@Algorithm(
    largeIcon = "icons/MultiplicativeLookupAlgorithm.large.png",
    category = @AlgorithmCategory("category.match_lookup")
)
public class MultiplicativeLookupAlgorithm
  extends AbstractLookupAlgorithm
  implements IMultiplicativeComplexStepConfig, IParallelComplexStepConfig
{
  /**
   * Read only when TheInstance is constructed, so a change has no effect on instances already
   * built.
   */
  private boolean bestsOnly = false;
  private String recordDescriptorColumn;

  public MultiplicativeLookupAlgorithm() {
    super("ER0Qbstjoh!boe!Mpplvq");
  }

  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    return ParallelComplexStep.createComplexStep(this, epm, context);
  }

  /**
   * Resolves the queue feeding the in endpoint and the queue behind the out endpoint from the
   * mapping. It binds both to a TheInstance that reads the in endpoint's record format.
   */
  public IComplexStep createExecutingComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueOutputEndpoint qIn = findOutQueue(this.in, epm);
    IQueueInputEndpoint qOut = findInQueue(this.out, epm, true);
    return new TheInstance(this, this.in.getRecordFormat(), qIn, qOut, context);
  }

  
  @Column(expectedColumnTypes = {DataTypeEnum.STRING})
  @PropertyCategory("propertyCategory.bindings")
  @DisplayPriority(priority = 0 )
  public String getRecordDescriptorColumn() {
    return recordDescriptorColumn;
  }

  public void setRecordDescriptorColumn(String clonedGroupId) {
    recordDescriptorColumn = clonedGroupId;
  }


  @Required
  @PropertyCategory("propertyCategory.advanced")
  public boolean isBestsOnly() {
    return bestsOnly;
  }

  public void setBestsOnly(boolean bestsOnly) {
    this.bestsOnly = bestsOnly;
  }

  private static class TheInstance extends AbstractLookupAlgorithm.AbstractInstance implements IComplexStep {
    private final IQueueOutputEndpoint qIn;
    private final IMultiOutputBatcher outBatcher;
    private final MultiSearchContext sc;

    public TheInstance(MultiplicativeLookupAlgorithm cfg, IRecordFormat fmt, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) {
      super(cfg, fmt, context);
      this.qIn = qIn;
      this.outBatcher = new MultiOutputBatcher(cfg, fmt, new QueueBatcher(qOut, 25), context.getProcessContext());
      // One context is chosen here and reused for every record, which is why each context resets
      // its state in init.
      this.sc = (cfg.isBestsOnly() ? new BestsOnlySearchContext() : new MultiSearchContext());
    }

    /**
     * Starts the batcher before any record is sent and handles records until getBatch returns
     * null. Only then does it close the input queue and finish the batcher, so nothing is sent
     * after finish.
     */
    public void run() throws Exception {
      this.outBatcher.start();
      IRecord[] batch;
      while ((batch = this.qIn.getBatch()) != null) {
        for (int i = 0; i < batch.length; i++) {
          processRecord(this.sc, batch[i]);
        }
      }
      this.qIn.close();
      this.outBatcher.finish();
    }

    private class MultiSearchContext extends AbstractLookupAlgorithm.AbstractInstance.SearchContext {
      protected final List selected = new ArrayList();

      private MultiSearchContext() { super(); } 
      protected void init(IRecord record) { super.init(record);
        this.selected.clear(); }


      /**
       * dsRecs[0] is copied rather than changed, so each match yields its own record, which
       * populateRecord fills from dsRecs[1] and dsRecs[2]. A positive diff adds FLAG_APPROX_USED:
       * diff 2 scores the copy, diff 0 leaves it unscored here.
       */
      protected void processFound(IRecord[] dsRecs, int diff) {
        IRecord copy = dsRecs[0].createCopy();
        MultiplicativeLookupAlgorithm.TheInstance.this.populateRecord(copy, dsRecs[1], dsRecs[2]);
        if (diff > 0) {
          MultiplicativeLookupAlgorithm.TheInstance.this.si.score(copy, FLAG_APPROX_USED);
        }
        this.selected.add(copy);
      }

      /**
       * Picks the output shape from the number of kept copies. With zero, the original input is
       * scored FLAG_NOT_FOUND and still passed on; with one, that copy alone goes out scored
       * FLAG_FOUND.
       */
      protected void finish() throws InterruptedException {
        int found = this.selected.size();
        if (found == 0) {
          IRecord rec = getRecord();
          MultiplicativeLookupAlgorithm.TheInstance.this.si.score(rec, FLAG_NOT_FOUND);
          MultiplicativeLookupAlgorithm.TheInstance.this.outBatcher.sendRecord(rec);
        } else if (found == 1) {
          int f = FLAG_FOUND;
          IRecord rec = (IRecord)this.selected.get(0);
          MultiplicativeLookupAlgorithm.TheInstance.this.si.score(rec, f);
          MultiplicativeLookupAlgorithm.TheInstance.this.outBatcher.sendRecord(rec);
        } else {
          // Several matches are announced with newGroup before being added. For example, three
          // copies give newGroup(3) and three addRecord calls, each scored FLAG_FOUND plus
          // FLAG_FOUND_DUPL.
          int f = FLAG_FOUND | FLAG_FOUND_DUPL;
          MultiplicativeLookupAlgorithm.TheInstance.this.outBatcher.newGroup(found);
          for (int i = 0; i < found; i++) {
            IRecord rec = (IRecord)this.selected.get(i);
            MultiplicativeLookupAlgorithm.TheInstance.this.si.score(rec, f);
            MultiplicativeLookupAlgorithm.TheInstance.this.outBatcher.addRecord(rec);
          }
        }
      }

      protected void finishNoKey(IRecord rec) throws InterruptedException {
        MultiplicativeLookupAlgorithm.TheInstance.this.outBatcher.sendRecord(rec);
      }
    }

    private class BestsOnlySearchContext extends MultiplicativeLookupAlgorithm.TheInstance.MultiSearchContext {
      private Object[] bestValues = null;

      private BestsOnlySearchContext() { super(); } 
      protected void init(IRecord record) { super.init(record);
        this.bestValues = null; }

      /**
       * Keeps only matches whose select values rank lowest under selectComparator. On the first
       * match bestValues is null, so c stays -1, the empty list is cleared and these values become
       * the best. After that, a match comparing greater is dropped, and a smaller one discards
       * earlier copies and becomes the best. An equal one is kept too, so ties still form a
       * duplicate group.
       */
      protected void processFound(IRecord[] dsRecs, int diff) {
        Object[] values = MultiplicativeLookupAlgorithm.TheInstance.this.getSelectValues(dsRecs);
        int c = -1;
        if ((this.bestValues != null) && ((c = MultiplicativeLookupAlgorithm.TheInstance.this.selectComparator.compare(values, this.bestValues)) > 0))
        {
          return;
        }
        if (c < 0) {
          this.selected.clear();
          this.bestValues = values;
        }
        super.processFound(dsRecs, diff);
      }
    }
  }
}
