/*
 * Scores one tree for one class, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_13 {
  static final double score0(double[] data) {
    // Returns 1 only for a bitset hit with column 6 at 17 or more, column 23 below 0.0098 and
    // column 11 below 17.5.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?0.0f:(data[6] < 17.0f?0.0f:(data[23] < 0.009765625931322575f?(data[11] < 17.5f?1.0f:0.0f):0.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
