/*
 * Filter step that leaves rows unchanged and pauses the running thread for sleepTime milliseconds
 * on every row it processes, slowing the data flow by a fixed delay per row.
 */
package com.garnolor.dqc.tasks.experimental;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;

@Algorithm(category = @AlgorithmCategory("category.maintenance"))
@Invisible
public class SleepStep extends FilterStepConfigBase {

  /**
   * Delay per row in milliseconds, checked to be positive when the filter is built.
   */
  private long sleepTime;

  public SleepStep() {
    super(null);
  }

  @Override
  public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
    return new TheStep();
  }

  @Required
  public long getSleepTime() {
    return sleepTime;
  }

  public void setSleepTime(long sleepTime) {
    this.sleepTime = sleepTime;
  }

  private class TheStep extends FilterStepBase {

    public TheStep() {
      // The check runs at creation, so a zero or negative value makes createFilter fail before any
      // row is seen.
      AssertUtil.assertTrue(sleepTime > 0, "sleepTime has to be greater than zero");
    }

    @Override
    public void filterRow(IRecord row) {
      try {
        // The delay applies to every row, so 1000 rows with sleepTime 5 add at least five seconds.
        Thread.sleep(sleepTime);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
