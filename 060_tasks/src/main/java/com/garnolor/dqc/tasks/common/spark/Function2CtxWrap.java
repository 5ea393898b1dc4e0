/*
 * Adapts a two-argument RDD function to receive a runtime, fetched once from the inherited holder
 * and kept in a transient field, so it is fetched again after deserialization.
 */
package com.garnolor.dqc.tasks.common.spark;

/** Utility class for wrapping IRddFunction2 with access to step context. */
public abstract class Function2CtxWrap<T1, T2, U, R> extends SparkStepContextHolder<R>
    implements IRddFunction2<T1, T2, U> {

  public Function2CtxWrap(ISparkStepRuntimeContext ctx) {
    super(ctx);
  }

  private transient R runtime;

  @Override
  public final U call(T1 v1, T2 v2) throws Exception {
    if (runtime == null) {
      runtime = runtime();
    }
    return call(v1, v2, runtime);
  }

  protected abstract U call(T1 v1, T2 v2, R runtime) throws Exception;
}
