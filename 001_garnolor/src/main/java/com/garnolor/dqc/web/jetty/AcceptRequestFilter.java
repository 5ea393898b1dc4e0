/*
 * Servlet filter that caps how many requests run at once and how many may wait, answering overflow
 * with 503 and waits past a timeout with 408, and feeding a health sensor. Every request first
 * takes a permit from accepted, which is sized as running plus waiting slots. When waiting slots
 * exist, it then waits for a running permit before passing down the chain. RequestQueueStatus
 * records each rejection or timeout with a time-limited deadline per severity and publishes the
 * worst live one. Meanwhile the sensor's periodic refresh reads the semaphores through the getters
 * to detect saturation or a queue.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.ISensorProvider;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

class AcceptRequestFilter implements Filter {

  private static final String WORKER_QUEUE_SENSOR_MESSAGE = "sensor.requestQueue.message";
  private static final String WORKER_QUEUE_ENQUEUE_REJECTED = "sensor.requestQueue.enqueueRejected";
  private static final String WORKER_QUEUE_REQUEST_TIMEOUT = "sensor.requestQueue.requestTimeout";
  private static final String WORKER_QUEUE_LONG_EXECUTION = "sensor.requestQueue.longExecution";

  private final int maxRunningRequests;
  private final int maxWaitingRequests;
  private final long timeoutMillis;
  private final Semaphore accepted;
  private final Semaphore running;
  private final RequestQueueStatus status;

  AcceptRequestFilter(ISensorProvider sensor, int maxRunningRequests, int maxWaitingRequests, long timeoutMillis) {
    // Defaults are a refresh rate of 60_000, a recovery of 5 * 60_000 ms (five minutes) after the
    // last failure, and a warning threshold of 1, so any queued request raises a minor failure on
    // refresh.
    this(sensor, maxRunningRequests, maxWaitingRequests, timeoutMillis,
        60_000, 5 * 60_000, 1);
  }

  AcceptRequestFilter(ISensorProvider sensor, int maxRunningRequests, int maxWaitingRequests, long timeoutMillis,
      long healthStateRefreshRate, long healthStateRecoveryTimeout, long waitingWarningThreshold) {
    this.maxRunningRequests = maxRunningRequests;
    this.maxWaitingRequests = maxWaitingRequests;
    this.timeoutMillis = timeoutMillis;
    // Example: 4 running and 6 waiting slots give 10 permits, so the 11th concurrent request is
    // rejected.
    this.accepted = new Semaphore(maxRunningRequests + maxWaitingRequests, true);
    // With no waiting slots the "accepted" permits alone bound concurrency, so no second semaphore
    // is created. The getters then derive their counts from "accepted".
    this.running = maxWaitingRequests > 0 ? new Semaphore(maxRunningRequests, true) : null;
    this.status = new RequestQueueStatus(sensor, healthStateRefreshRate, healthStateRecoveryTimeout, waitingWarningThreshold);
  }

  @Override
  public void init(FilterConfig filterConfig) {
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // Untimed tryAcquire never blocks, so with all slots taken the request is refused at once
    // rather than queued.
    if (accepted.tryAcquire()) {
      try {
        // Holding an accepted permit, the request waits here up to timeoutMillis for a running
        // slot, and this wait is what getWaitingRequests counts through the queue length. The fair
        // semaphore hands freed slots to waiters in arrival order.
        if (running != null && !running.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
          ((HttpServletResponse) response).sendError(HttpServletResponse.SC_REQUEST_TIMEOUT);
          status.majorFailure(WORKER_QUEUE_REQUEST_TIMEOUT, new Date(), timeoutMillis);
          // The early return still passes through the outer finally, so the accepted permit is
          // released.
          return;
        }

        try {
          chain.doFilter(request, response);
        } finally {
          if (running != null) {
            running.release();
          }
        }
      } catch (InterruptedException e) {
        ((HttpServletResponse) response).sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        // Restores the interrupt flag that was cleared when tryAcquire threw.
        Thread.currentThread().interrupt();
      } finally {
        // Runs on every path after a successful acquire: timeout, interruption, normal completion
        // or an exception from the chain.
        accepted.release();
      }
    } else {
      ((HttpServletResponse) response).sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
      // The rejection is reported with the waiting capacity as the message argument.
      status.criticalFailure(WORKER_QUEUE_ENQUEUE_REJECTED, new Date(), getMaxWaitingRequests());
    }
  }

  @Override
  public void destroy() {
  }

  int getMaxRunningRequests() {
    return maxRunningRequests;
  }

  int getMaxWaitingRequests() {
    return maxWaitingRequests;
  }

  int getRunningRequests() {
    if (running == null) {
      // Without a running semaphore, accepted holds exactly maxRunningRequests permits, so used
      // permits equal running requests; for example, 4 slots with 1 free gives 3.
      return maxRunningRequests - accepted.availablePermits();
    }
    return maxRunningRequests - running.availablePermits();
  }

  int getWaitingRequests() {
    // Only the running semaphore can have waiters, since accepted is never acquired with blocking.
    return running != null ? running.getQueueLength() : 0;
  }

  int getIdleWorkers() {
    return running != null ? running.availablePermits() : accepted.availablePermits();
  }

  /**
   * Per-severity record of the latest failure; timeout is an absolute epoch-millisecond deadline
   * after which the failure no longer counts.
   */
  private class FailureDetail {
    private long recoveryTimeout;

    long timeout;
    String message;
    Object[] args;

    public FailureDetail(long recoveryTimeout) {
      this.recoveryTimeout = recoveryTimeout;
    }

    void update(long timestamp, String message, Object... args) {
      // Example: a failure at time T with the default recovery holds until T + 300000.
      this.timeout = timestamp + recoveryTimeout;
      this.message = message;
      this.args = args;
    }
  }

  private class RequestQueueStatus {
    private final ISensorProvider sensor;
    private final long warningThreshold;

    private final FailureDetail criticalFailure;
    private final FailureDetail majorFailure;
    private final FailureDetail minorFailure;

    public RequestQueueStatus(ISensorProvider sensor, long refreshRate, long recoveryTimeout, long warningThreshold) {
      this.sensor = sensor;
      this.criticalFailure = new FailureDetail(recoveryTimeout);
      this.majorFailure = new FailureDetail(recoveryTimeout);
      this.minorFailure = new FailureDetail(recoveryTimeout);
      this.warningThreshold = warningThreshold;

      // The sensor starts OK; the refresh callback then runs at refreshRate, and the reset
      // callback clears all three records.
      sensor.setState(HealthState.OK);
      sensor.setRefreshRunnable(refreshRate, this::refreshState);
      sensor.setResetRunnable(new Runnable() {
        @Override
        public void run() {
          // Timestamp 0 leaves each deadline at just recoveryTimeout, far below the current clock,
          // so every level reads as expired and refreshState falls back to OK unless the queue is
          // still saturated.
          criticalFailure.update(0, null, (Object[]) null);
          majorFailure.update(0, null, (Object[]) null);
          minorFailure.update(0, null, (Object[]) null);
          refreshState();
        }
      });
    }

    private void refreshState() {
      // No free accepted permit means the next request would be rejected, so saturation is
      // reported even before any rejection happens.
      if (accepted.availablePermits() == 0) {
        criticalFailure(WORKER_QUEUE_ENQUEUE_REJECTED, new Date(), getMaxWaitingRequests());
      } else if (getWaitingRequests() >= warningThreshold) {
        minorFailure(WORKER_QUEUE_SENSOR_MESSAGE, getIdleWorkers(), getRunningRequests(),
                getWaitingRequests(), getMaxWaitingRequests());
      }

      updateHealthState();
    }

    private void updateHealthState() {
        long tm = System.currentTimeMillis();

        HealthState state;
        String message;
        Object[] args;

        // Levels are checked from most to least severe, so a live critical failure hides newer
        // major or minor ones until its deadline passes.
        if (tm < criticalFailure.timeout) {
            state = HealthState.CRITICAL_FAILURE;
            message = criticalFailure.message;
            args = criticalFailure.args;
        } else if (tm < majorFailure.timeout) {
            state = HealthState.MAJOR_FAILURE;
            message = majorFailure.message;
            args = majorFailure.args;
        } else if (tm < minorFailure.timeout) {
            state = HealthState.MINOR_FAILURE;
            message = minorFailure.message;
            args = minorFailure.args;
        } else {
            state = HealthState.OK;
            message = WORKER_QUEUE_SENSOR_MESSAGE;
            // With no live failure, the sensor gets the current queue figures in the same argument
            // order the minor warning uses.
            args = new Object[] { getIdleWorkers(), getRunningRequests(), getWaitingRequests(),
                    getMaxWaitingRequests() };
        }

        sensor.setState(state, message, args);
    }

    public void criticalFailure(String message, Object... args) {
        this.criticalFailure.update(System.currentTimeMillis(), message, args);
        updateHealthState();
    }

    public void majorFailure(String message, Object... args) {
        this.majorFailure.update(System.currentTimeMillis(), message, args);
        updateHealthState();
    }

    public void minorFailure(String message, Object... args) {
        this.minorFailure.update(System.currentTimeMillis(), message, args);
        updateHealthState();
    }
  }

}
