/*
 * Base driver with empty configure hooks whose init drops the Spark context and forwards the rest
 * to the subclass.
 */
package com.garnolor.dqc.tasks.common.spark;

public abstract class SparkDriverBase implements ISparkDriver {

  @Override
  public void configure(ISparkDriverContext ctx) {}

  @Override
  public void configureResources(ISparkResourceRegistry ctx) throws Exception {}

  @Override
  public void init(
      ISparkContext sparkContext,
      ISparkStepRuntimeContext ctx,
      ISparkConnection[] inps,
      ISparkConnection[] outs) {
    init(ctx, inps, outs);
  }

  protected abstract void init(
      ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs);

  /**
   * A null epId matches the first connection; otherwise the first with an equal endpoint id wins,
   * and null comes back when none match.
   */
  public static ISparkConnection findConnection(String epId, ISparkConnection[] cs) {
    for (ISparkConnection c : cs) {
      if (epId == null || epId.equals(c.getEpId())) {
        return c;
      }
    }
    return null;
  }
}
