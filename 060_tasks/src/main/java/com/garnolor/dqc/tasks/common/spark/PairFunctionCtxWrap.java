/*
 * Adapts a pair-producing RDD function to receive a runtime, fetched on first call from the
 * inherited holder and cached in a transient field, so each deserialized copy fetches its own.
 */
package com.garnolor.dqc.tasks.common.spark;

/** Utility class for wrapping IRddPairFunction with access to step context. */
public abstract class PairFunctionCtxWrap<T, U1, U2, R> extends SparkStepContextHolder<R>
    implements IRddPairFunction<T, U1, U2> {

  public PairFunctionCtxWrap(ISparkStepRuntimeContext ctx) {
    super(ctx);
  }

  private transient R runtime;

  @Override
  public final IPair<U1, U2> call(T arg) throws Exception {
    if (runtime == null) {
      runtime = runtime();
    }
    return call(arg, runtime);
  }

  protected abstract IPair<U1, U2> call(T arg, R runtime) throws Exception;
}
