package com.garnolor.dqc.model.monitoring;

import com.garnolor.dqc.commons.properties.IProgressMonitor;

/**
 * Progress monitor that records progress in an incremental num counter and forwards it to an optional parent.
 */
public class StdProgressMonitor implements IProgressMonitor {

    private final IncrementalNumCounter counter;
    private final IProgressMonitor parent;
    
    /**
     * Progress monitor with no parent.
     */
    public StdProgressMonitor(IncrementalNumCounter counter) {
        this(counter, null);
    }
        
    public StdProgressMonitor(IncrementalNumCounter counter, IProgressMonitor parent) {
      this.counter = counter;
      this.parent = parent;
    }
    
    public void addTotal(long total) {
       // The first total sets the max, and later totals add to it. For example, 10 then 5 gives
       // 15. The read and then write is not atomic.
       if (!counter.isMaxValueSet()) {
          counter.setMaxValue(total);
       } else {
          // raise the max value of the counter by the added total
          counter.setMaxValue(counter.getMaxValue() + total);
       }
       if (parent != null) {
          // Calls into the parent are serialized by locking on the parent, so children sharing a
          // parent do not update it at once.
          synchronized (parent) {
             parent.addTotal(total);
          }
       }
    }
    
    public void addCount(long count) {
       counter.inc(count);
       if (parent != null) {
          synchronized (parent) {
             parent.addCount(count);
          }
       }
    }
    
}
