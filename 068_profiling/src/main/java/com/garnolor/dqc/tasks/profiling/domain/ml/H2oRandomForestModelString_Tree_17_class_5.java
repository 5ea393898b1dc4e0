/*
 * Scores one feature row. If data[23] is not below its tiny cutoff, or data[8] is below 13, the
 * result is 0. A data[48] level in GRPSPLIT0 gives 1. All other rows go through tests on data[16],
 * data[1], data[13], data[12], data[11] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_5 {
  static final double score0(double[] data) {
    double pred = (float)( (! (data[23] < 0.0009765626164153218) ? 0.0F : (! (data[8] < 13.0) ? (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (! (data[16] < 0.007812500931322575) ? (! (data[64] < 0.5) ? 1.0F : (! (data[16] < 0.032920196652412415) ? 0.0F : 1.0F)) : (! (data[1] < 837.0) ? (! (data[13] < 0.5) ? 0.0F : (! (data[12] < 4.5) ? 0.0F : (! (data[11] < 15.5) ? 0.0F : 0.33333334F))) : (! (data[30] < 0.8125001192092896) ? (! (data[12] < 2.0) ? 0.0F : 1.0F) : 0.0F))) : 1.0F) : 0.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 16,(byte) 0,(byte) 0,(byte) 0};
}
