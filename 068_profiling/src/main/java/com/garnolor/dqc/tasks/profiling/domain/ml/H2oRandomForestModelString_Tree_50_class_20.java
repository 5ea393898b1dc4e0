/*
 * Returns 0 or 1. Membership of d[44] in GRPSPLIT0 gives 1, and so does a d[22] of 0.02497 or
 * more, or NaN. Below that threshold, d[35] in GRPSPLIT1 gives 1, or else d[12] >= 4.5, d[1] >=
 * 2215.5 and d[9] < 109.5 together give 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_20 {
  public static final byte[] GRPSPLIT0 = {16,32,0,0};
  /**
   * This eight-byte set is looked up with bit offset 12.
   */
  public static final byte[] GRPSPLIT1 = {11,-6,36,24,-120,112,5,1};
  static final double score0(double[] d) {
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?    1.0f : (d[22] < 0.02497033402323723 ? (GenModel.bitSetContains(GRPSPLIT1, 12, (int) d[35])?    1.0f
 : (d[12] < 4.5 ?    0.0f : (d[1] < 2215.5 ?    0.0f : (d[9] < 109.5 ?    1.0f :    0.0f))))  :    1.0f));
    return pred;
  }
}
