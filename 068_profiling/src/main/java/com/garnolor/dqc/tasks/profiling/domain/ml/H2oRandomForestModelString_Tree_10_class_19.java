/*
 * Returns 1.0 when data[49], cast to int, is found in GRPSPLIT0 at offset 33, and otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_19 {
  static final double score0(double[] data) {
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])? 0.0f : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};
}
