/*
 * Scores a small 0/1 tree on fdata, where an fdata[41] below 49 is decided by fdata[89] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_22 {
  static final double score0(double[] fdata) {
    // From 49 upward, a GRPSPLIT0 hit on fdata[47] at offset 35 returns 1.0.
    double pred = ((fdata[ 41 ] < 49.0F) ? (fdata[ 89 ] < 0.5F) ? 0.0F : 1.0F : (!GenModel.bitSetContains(GRPSPLIT0, 35, (int)fdata[ 47 ])? (fdata[ 22 ] < 0.009703817777335644F) ? (fdata[ 25 ] < 0.2460937798023224F) ? 0.0F : 1.0F : 1.0F : 1.0F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
}
