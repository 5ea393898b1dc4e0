package com.garnolor.dqc.tasks.common.spark;

/** Carries Spark RDD of records for a step endpoint. */
public interface ISparkConnection {

  /**
   * The RDD of records flowing through the endpoint named by getEpId().
   */
  IRdd<SparkRecord> getRdd();

  void setRdd(IRdd<SparkRecord> rdd);

  String getEpId();
}
