/*
 * Scores one tree for one class, returning 0 or 0.95.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_12 {
  static final double score0(double[] data) {
    // The single nonzero leaf, 0.95, needs a bitset hit, column 5 at 38.34 or more, column 23
    // below 0.076 and column 11 below 162.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?0.0f:(data[5] < 38.34468078613281f?0.0f:(data[23] < 0.0761718824505806f?(data[11] < 162.0f?0.95f:0.0f):0.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
