/*
 * Returns 1.0 only when data[39] < 1.5 and data[31], cast to int, is found in GRPSPLIT0 at offset
 * 26, and otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_8 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 1.5 ?(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])? 0.0f : 1.0f) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {3, 0, 6, 0, 0, 0, 56};
}
