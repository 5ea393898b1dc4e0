/*
 * Collects counters for one record queue in a counter group: start and finish timestamps, the
 * processed record count and, once enabled, the total milliseconds spent waiting in get and put.
 * The first incRecords after construction or close stamps the start time. close stamps the finish
 * time and rearms that stamping. The waiting counters exist only after addPerformanceCounters has
 * run.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;

import java.util.Date;

/**
 * Class for collecting monitoring data about one record queue.
 * 
 *
 */
public class RecordQueueMonitoring {
  private final NumCounter endCounter;
  private final IncrementalNumCounter recordsCounter;
  private final NumCounter startCounter;
  private final CounterGroup counterGroup;
  /**
   * Guards creation of the two waiting counters, so repeated addPerformanceCounters calls create
   * them only once per instance.
   */
  private boolean performanceMonitoring = false;
  private NumCounter waitingForGetCounter;
  private NumCounter waitingForPutCounter;
  private final EndPoint outEp;
  /**
   * Running totals in milliseconds. The waiting counters are set to these totals rather than
   * incremented.
   */
  private long waitingForGet = 0;
  private long waitingForPut = 0;
  private boolean firstRead = true;
  
  public RecordQueueMonitoring(CounterGroup counterGroup, EndPoint inEp, EndPoint outEp) {
    this.outEp = outEp;
    this.counterGroup = counterGroup;
    endCounter  = counterGroup.createNumCounter("finished", BaseCounter.Unit.DATE);
    recordsCounter = counterGroup.createIncNumCounter("processed", BaseCounter.Unit.RECORD);
    startCounter = counterGroup.createNumCounter("started", BaseCounter.Unit.DATE);
  }

  
  void addPerformanceCounters() {
    if ( !performanceMonitoring) {
      waitingForGetCounter = counterGroup.createNumCounter("waiting for get", BaseCounter.Unit.WORKUNIT);
      waitingForPutCounter = counterGroup.createNumCounter("waiting for put", BaseCounter.Unit.WORKUNIT);
      performanceMonitoring = true;
    } 
  }
  
  public void close() {
    endCounter.setValue(new Date().getTime());
    // Rearming lets the next incRecords stamp a new start time for the following run.
    firstRead = true;
  }

  private void start() {
    startCounter.setValue(new Date().getTime());
  }
  
  public void incRecords(long inc) {
    if (firstRead) {
      firstRead = false;
      start();
    }
    recordsCounter.inc(inc);
  }
  
  /**
   * Resets all counters.
   * 
   */
  void reset() {
    endCounter.reset();
    startCounter.reset();
    recordsCounter.reset();
    // The waiting counters are null until addPerformanceCounters has run, hence the guard.
    if (performanceMonitoring) {
      waitingForGetCounter.reset();
      waitingForPutCounter.reset();
      waitingForPut = 0;
      waitingForGet = 0;
    }
  }
  
  /**
   * Requires addPerformanceCounters to have run, since this counter is created only there.
   */
  void incWaitingForGetCounter(long milis) {    
    waitingForGet += milis;
    waitingForGetCounter.setValue(waitingForGet);
  }
  
  void incWaitingForPutCounter(long milis) {    
    waitingForPut += milis;
    waitingForPutCounter.setValue(waitingForPut);
  }

  boolean isOnOutEp(EndPoint ep) {
    return outEp.equals(ep);
  }

  /**
   * Positive when writers waited longer than readers; for example, put 300 ms and get 120 ms give
   * 180.
   */
  long getWaiting() {
    return waitingForPut - waitingForGet;
  }
}
