package com.garnolor.dqc.tasks.common.spark;

/**
 * Spark driver methods used to create and initialize RDD-processing logic. Implementors of {@link
 * ISparkDriver} are responsible for specifying Spark transformations.
 */
public interface ISparkDriver {

  /**
   * Called to register classes, for example for serialization; the default in SparkDriverBase does
   * nothing.
   */
  void configure(ISparkDriverContext ctx);

  void configureResources(ISparkResourceRegistry registry) throws Exception;

  /**
   * Sets up any variables and initializes logic of the processing algorithm.
   *
   * @param sparkContext {@link ISparkContext} entry point for creating RDDs
   * @param ctx {@link ISparkStepRuntimeContext} runtime context of the step
   * @param inputConnections {@link ISparkConnection} given input connections, if any. Has to match
   *     up with step definition
   * @param outputConnections {@link ISparkConnection} Any existing output connections. Define RDDs
   *     for these outputs, has to match up with step definition
   */
  public void init(
      ISparkContext sparkContext,
      ISparkStepRuntimeContext ctx,
      ISparkConnection[] inputConnections,
      ISparkConnection[] outputConnections);
}
