package com.garnolor.dqc.tasks.common.spark;

import java.util.Comparator;

/** Utility class for wrapping a Comparator with access to step context. */
public abstract class ComparableCtxWrap<T, R> extends SparkStepContextHolder<R>
    implements Comparator<T> {

  public ComparableCtxWrap(ISparkStepRuntimeContext ctx) {
    super(ctx);
  }

  private transient R runtime;

  /**
   * The runtime is resolved on first use and kept in a transient field, so it is never serialized
   * and each deserialized copy looks it up again.
   */
  @Override
  public final int compare(T o1, T o2) {
    if (runtime == null) {
      runtime = runtime();
    }
    return compare(o1, o2, runtime);
  }

  protected abstract int compare(T o1, T o2, R runtime);
}
