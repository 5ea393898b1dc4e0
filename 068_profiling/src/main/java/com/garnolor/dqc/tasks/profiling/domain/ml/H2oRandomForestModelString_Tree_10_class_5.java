/*
 * Returns 1.0 when data[49] is in GRPSPLIT0. Otherwise it returns 1.0 only when data[11] and
 * data[1] are not below 13 and 554.5, data[8] < 13.5 and data[9] < 22.5, and 0.0 for every other
 * row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_5 {
  static final double score0(double[] data) {
    double pred = (double)(!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(data[11] < 13.0 ? 0.0f :(data[8] < 13.5 ?(data[1] < 554.5 ? 0.0f :(data[9] < 22.5 ? 1.0f : 0.0f)) : 0.0f)) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {8, 0, 0, 0};
}
