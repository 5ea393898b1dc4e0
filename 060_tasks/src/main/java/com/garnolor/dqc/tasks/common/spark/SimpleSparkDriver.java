package com.garnolor.dqc.tasks.common.spark;

/** Version of SparkDriverBase mapping the first input RDD to the first output RDD. */
public abstract class SimpleSparkDriver extends SparkDriverBase {

  @Override
  public void init(
      ISparkStepRuntimeContext ctx,
      ISparkConnection[] inps,
      ISparkConnection[] outs) {
    // Uses only the first input and the first output; the step must have at least one of each, or
    // an index exception is thrown.
    outs[0].setRdd(apply(ctx, inps[0].getRdd()));
  }

  protected abstract IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> input);
}
