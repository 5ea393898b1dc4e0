/*
 * Scores one tree for one class through nested threshold and bitset tests, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_7 {
  static final double score0(double[] data) {
    // Column 67 at 0.5 or above skips the numeric chain and decides on column 25 alone: below 0.16
    // gives 1.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])))?(data[67] < 0.5f?(data[11] < 5.5f?(data[37] < 781.5f?0.0f:(data[29] < 0.5000000596046448f?(data[43] < 92.85714721679688f?1.0f:0.0f):0.0f)):0.0f):(data[25] < 0.1601562649011612f?1.0f:0.0f)):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,64,0};
}
