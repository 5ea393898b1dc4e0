/*
 * Scores one feature row through a small tree. If data[23] is not below its tiny cutoff, the
 * result is 0. Otherwise, if data[77] is not below 0.5, the result is 1. Otherwise a set test on
 * data[47] decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_17 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[23] < 0.0009765626164153218) ? 0.0F : ( (! (data[77] < 0.5) ? 1.0F : ! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F))));
    return pred;
  }
  /**
   * This is the bit set that GenModel.bitSetContains reads at offset 0 for the data[47] test.
   * Levels in the set reach the 1 leaf.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 34,(byte) 72,(byte) 0,(byte) 0};
}
