/*
 * Wraps another record queue factory so that queues built with monitoring also record how long
 * readers and writers block. createRecordQueue lets the wrapped factory build the messenger first.
 * If the queue is a MonitoringRecordQueue, it turns on the waiting counters of each of the queue's
 * monitorings. It then replaces the endpoints of each endpoint mapping with timing wrappers. The
 * wrappers call through to the real endpoint and add the elapsed milliseconds to the monitoring
 * counters. After each completed batch transfer they also notify an optional listener.
 */
package com.garnolor.dqc.processor.internal.monitoring;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueFactory;
import com.garnolor.dqc.processor.internal.editablemodel.IRecordQueueMessenger;

/**
 * Class sequentially monitors waiting on {@link IQueueInputEndpoint#putBatch(IRecord[])} and {@link IQueueOutputEndpoint#getBatch()}.
 * 
 *
 */
@SuppressWarnings("unused")
public class PerformanceRecordMonitoringFactory implements IRecordQueueFactory {
  /**
   * Factory whose messengers get decorated; every createRecordQueue call goes to it first.
   */
  private IRecordQueueFactory prevFact;
  /**
   * Endpoint accepting a performance monitoring listener.
   *
   */
  public interface IPerformanceMonitoringPoint {
    void setListener(IPerformanceMonitoringListener l);
  }
  
  /**
   * Callback told after each completed batch transfer on a wrapped endpoint. It is set through
   * IPerformanceMonitoringPoint.setListener and is null by default.
   */
  interface IPerformanceMonitoringListener {
    void getBatch();
    void putBatch();
  }
  
  public PerformanceRecordMonitoringFactory(IRecordQueueFactory prevFact) {
    this.prevFact = prevFact;
  }
  
  @Override
  public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop) {
    IRecordQueueMessenger messenger = prevFact.createRecordQueue(cop);
    IRecordQueue queue = messenger.getRecordQueue();
    // it is possible to not have any monitoring
    if (!(queue instanceof MonitoringRecordQueue)) {
      return messenger;
    }
    MonitoringRecordQueue monitoringQueue = (MonitoringRecordQueue) queue;
    final RecordQueueMonitoring[] monitorings = monitoringQueue.getMonitorings();
    // The waiting counters must exist before any wrapped endpoint reports a duration, because the
    // incWaiting methods write to them. addPerformanceCounters creates them only once per
    // monitoring, so repeated calls are harmless.
    for (int i = 0; i < monitorings.length; i++) {
      monitorings[i].addPerformanceCounters();
    }
    EndPointReferenceMapping[] epms = messenger.getEndPointMappings();
    // A mapping may carry an input endpoint, an output endpoint or both. A null side is skipped by
    // the addMonitoring overload, which is chosen by the argument's static type.
    for (int i = 0; i < epms.length; i++) {
      addMonitoring(epms[i].getQueueInputEndpoint(), epms[i], messenger, monitoringQueue);
      // A reading endpoint adds its wait to every monitoring of the queue. A writing endpoint,
      // handled in the call above, feeds only the monitoring for its own end point.
      addMonitoring(epms[i].getQueueOutputEndpoint(), epms[i], messenger, monitoringQueue.getMonitorings());
    }
    return messenger;
  }

  private void addMonitoring(IQueueOutputEndpoint queueOutputEndpoint, EndPointReferenceMapping epm,
                             IRecordQueueMessenger messenger, RecordQueueMonitoring[] monitorings) {
    if (queueOutputEndpoint == null) {
      return;
    }
    messenger.substituteInputEpm(epm, new PerformanceMonitoringOutputPoint(queueOutputEndpoint, monitorings));
  }
  
  private void addMonitoring(IQueueInputEndpoint queueInputEndpoint, EndPointReferenceMapping epm,
      IRecordQueueMessenger messenger, MonitoringRecordQueue queue) {
    if (queueInputEndpoint == null) {
      return;
    }
    // The monitoring is chosen by the mapping's end point, so put waits are booked only on that
    // end point's counters.
    RecordQueueMonitoring monitoring = queue.getMonitoringForOutEndPoint(epm.getEndPoint().getEndPoint());
    messenger.substituteOutputEpm(epm, new PerformanceMonitoringInputPoint(queueInputEndpoint, monitoring));
  }
  
  /**
   * Wraps a reading endpoint: each getBatch is timed, and the blocked milliseconds are added to
   * all monitorings it was given.
   */
  static class PerformanceMonitoringOutputPoint implements IQueueOutputEndpoint, IPerformanceMonitoringPoint {
    private final IQueueOutputEndpoint delegate;
    private final RecordQueueMonitoring[] monitorings;
    private IPerformanceMonitoringListener listener;

    PerformanceMonitoringOutputPoint(IQueueOutputEndpoint delegate, RecordQueueMonitoring[] monitorings) {
      this.delegate = delegate;
      this.monitorings = monitorings;
    }
    
    @Override
    public void close() {
      delegate.close();
    }

    @Override
    public IRecord[] getBatch() throws InterruptedException {
      // Wall-clock time around the delegate call measures how long the reader waited; for example,
      // start 1000 and end 1250 add 250 ms. If the delegate throws, nothing is recorded and the
      // listener is not called.
      final long start = System.currentTimeMillis();
      IRecord[] batch = delegate.getBatch();
      final long end = System.currentTimeMillis();
      for (int i = 0; i < monitorings.length; i++) {
        monitorings[i].incWaitingForGetCounter(end - start);
      }
      if (listener != null) {
        listener.getBatch();
      }
      return batch;
    }

    @Override
    public boolean isClosed() {
      return delegate.isClosed();
    }
    
    public void setListener(IPerformanceMonitoringListener listener) {
      this.listener = listener;
    }

    /**
     * Sum over all monitorings of put wait minus get wait; for example, two monitorings with 180
     * and -40 give 140.
     */
    long getWaiting() {
      long waiting = 0;
      for (int i = 0; i < monitorings.length; i++) {
        waiting += monitorings[i].getWaiting();
      }
      return waiting;
    }  

  }
  
  /**
   * Wraps a writing endpoint and books the blocking time of each putBatch on a single monitoring.
   */
  static class PerformanceMonitoringInputPoint implements IQueueInputEndpoint,  IPerformanceMonitoringPoint {
    private final IQueueInputEndpoint delegate;
    private final RecordQueueMonitoring monitoring;
    private IPerformanceMonitoringListener listener;
    
    PerformanceMonitoringInputPoint(IQueueInputEndpoint delegate, RecordQueueMonitoring monitoring) {
      this.delegate = delegate;
      this.monitoring = monitoring;
    }

    @Override
    public void close() {
      delegate.close();
    }

    @Override
    public boolean isClosed() {
      return delegate.isClosed();
    }

    @Override
    public void putBatch(IRecord[] records) throws InterruptedException {
      // Same timing as on the reading side: an InterruptedException from the delegate skips both
      // the counter update and the listener.
      final long start = System.currentTimeMillis();
      delegate.putBatch(records);
      final long end = System.currentTimeMillis();
      monitoring.incWaitingForPutCounter(end - start);
      if (listener != null) {
        listener.putBatch();
      }
    }
    
    public void setListener(IPerformanceMonitoringListener listener) {
      this.listener = listener;
    }
    
    long getWaiting() {
      return monitoring.getWaiting();
    }

  }

}
