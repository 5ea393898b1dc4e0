/*
 * Logger that passes every call to a ProblemIndicationLogger. Through that logger's visitor it
 * collects warning and fatal messages, with separate counts, in a buffer limited in size.
 * createSubLogger returns the same instance, so every sub-logger feeds the one buffer. reportMsg
 * adds messages directly. reportMessages hands the counts and the collected text to an
 * IRuntimeErrorsReporter.
 */
package com.garnolor.dqc.processor.internal.runner;

import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A logger replacing subloggers by itself and aggregating all warning and error
 * messages for {@link IRuntimeErrorsReporter}.
 *
 *
 */
public class AggregatingLogger implements ILogger {

  @Override
  public void debug(String msg) {
    delegate.debug(msg);
  }

  @Override
  public void debug(String msg, Throwable t) {
    delegate.debug(msg, t);
  }

  @Override
  public void fatal(String msg, Throwable t) {
    delegate.fatal(msg, t);
  }

  @Override
  public void fatal(String msg) {
    delegate.fatal(msg);
  }

  @Override
  public Collection<ILogger> getChildren() {
    return delegate.getChildren();
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Override
  public void info(String msg) {
    delegate.info(msg);
  }

  @Override
  public void info(String msg, Throwable t) {
    delegate.info(msg, t);
  }

  @Override
  public void warn(String msg, Throwable t) {
    delegate.warn(msg, t);
  }

  @Override
  public void warn(String msg) {
    delegate.warn(msg);
  }

  /**
   * The visitor sends warnings to the warning count and fatal messages to the error count.
   * agregatedMessages is assigned later in declaration order, so the visitor must not be invoked
   * while the object is being constructed.
   */
  private final ILogger delegate = new ProblemIndicationLogger(new ProblemIndicationLogger.IProblemVisitor() {
    @Override
    public void warning(String msg) {
      agregatedMessages.appendWarning(msg);
    }
    
    @Override
    public void fatal(String msg) {
      agregatedMessages.appendError(msg);
    }
  });

  @Override
  public ILogger createSubLogger(String name) {
    return this;
  }

  /**
   * FIFO of strings, bounded by the total number of characters rather than by the number of
   * entries.
   */
  private static class FifoStrings {
    private LinkedList<String> strings = new LinkedList<String>();
    private final int maxCapacityChars;
    private int sumChars = 0;
    private boolean full = false;

    public FifoStrings(int capacityChars) {
      this.maxCapacityChars = capacityChars;
    }

    public void add(String s) {
      // Example with capacity 10: while holding 7 characters, adding "abc" reaches 10. The oldest
      // string is evicted and the buffer is marked full for good.
      if (sumChars + s.length() >= maxCapacityChars) { // we are in danger of overflow
        full = true;
        String removedS = strings.removeFirst();
        sumChars -= removedS.length();
      }
      strings.addLast(s);
      sumChars += s.length();
    }

    public boolean isFull() {
      return full;
    }

    /**
     * Appends each string plus a newline to the builder shared with the caller.
     */
    public String toString(StringBuilder sb) {
      for (String s : strings) {
        sb.append(s).append('\n');
      }
      return sb.toString();
    }

  }

  private static class LimitedStringWriter {
    /**
     * The counts are atomic because they are incremented outside the synchronized append.
     */
    private AtomicInteger errorsCount = new AtomicInteger(0);
    private AtomicInteger warningsCount = new AtomicInteger(0);
    /**
     * Allows 512 × 1024 = 524288 characters each for the head and the tail.
     */
    private final int MAX_CHARS = 1024*512;
    private final FifoStrings headMessages = new FifoStrings(MAX_CHARS);
    private final FifoStrings tailMessages = new FifoStrings(MAX_CHARS);

    public LimitedStringWriter appendError(String s) {
      if (s == null) {
        return this;
      }
      append(s);
      errorsCount.incrementAndGet();
      return this;
    }

    /**
     * Until the head has reached its limit, messages go to the head. After that they go to the
     * tail, which keeps only the newest.
     */
    public synchronized void append(String s) {
      if (!headMessages.isFull()) {
        headMessages.add(s);
      } else {
        tailMessages.add(s);
      }
    }

    public LimitedStringWriter appendWarning(String s) {
      if (s == null) {
        return this;
      }
      append(s);
      warningsCount.incrementAndGet();
      return this;
    }
    
    public int getErrorsCount() {
      return errorsCount.get();
    }
    
    public int getWarningsCount() {
      return warningsCount.get();
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      // the 'middle part' is dropped. Until the head is full messages are stored in it,
      // after that they are stored in the tail like in a circular buffer.
      headMessages.toString(sb);
      if (headMessages.isFull()) {
        if (tailMessages.isFull()) {
          // Three "..." lines show that the tail has evicted messages, so text between the head
          // and the tail is missing.
          sb.append("...\n").append("...\n").append("...\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        tailMessages.toString(sb);
      }
      return sb.toString();
    }
  }

  private final LimitedStringWriter agregatedMessages = new LimitedStringWriter();


  /**
   * Adds a new error or warning message.
   *
   * @param error whether the message is an error
   * @param msg message to write
   */
  public void reportMsg(boolean error, String msg) {
    // A null msg is ignored and not counted.
    if (error) {
      agregatedMessages.appendError(msg);
    } else {
      agregatedMessages.appendWarning(msg);
    }
  }

  /**
   * Sends collected warnings and errors to the given reporter.
   *
   * @param reporter
   *          reporter of runtime errors
   */
  public void reportMessages(IRuntimeErrorsReporter reporter) {
    RuntimeErrorSeverity severity;
    // Errors outrank warnings; with neither, nothing is reported.
    if (agregatedMessages.getErrorsCount() > 0) {
      severity = RuntimeErrorSeverity.ERROR;
    } else if (agregatedMessages.getWarningsCount() > 0) {
      severity = RuntimeErrorSeverity.WARNING;
    } else {
      return;
    }
    // The message arguments are the warning count and then the error count. The collected text
    // goes along as the detail.
    reporter.reportError(severity, null, null, "runtime.error.runtime_logged_errors", new Object[]{agregatedMessages.getWarningsCount(), agregatedMessages.getErrorsCount()}, agregatedMessages.toString());
  }
  

  
}
