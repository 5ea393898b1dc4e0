/*
 * Adapts a one-argument RDD function to receive a runtime, fetched lazily from the inherited
 * holder and cached in a transient field that deserialization leaves null.
 */
package com.garnolor.dqc.tasks.common.spark;

/** Utility class for wrapping IRddFunction with access to step context. */
public abstract class FunctionCtxWrap<T, U, R> extends SparkStepContextHolder<R>
    implements IRddFunction<T, U> {

  public FunctionCtxWrap(ISparkStepRuntimeContext ctx) {
    super(ctx);
  }

  private transient R runtime;

  @Override
  public final U call(T arg) throws Exception {
    if (runtime == null) {
      runtime = runtime();
    }
    return call(arg, runtime);
  }

  protected abstract U call(T arg, R runtime) throws Exception;
}
