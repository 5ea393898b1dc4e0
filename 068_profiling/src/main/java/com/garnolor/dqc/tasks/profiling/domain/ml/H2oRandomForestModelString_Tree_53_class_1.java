/*
 * Scores one tree for one class, with leaves 0, 1 and 0.85714287.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_1 {
  static final double score0(double[] data) {
    // A miss of column 47 in GRPSPLIT0 gives 0. On a hit, column 42 at 99.916 or above returns
    // 0.85714287 once column 5 reaches 8.113. Below 99.916, a long chain of thresholds leads to 0
    // or 1.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?0.0f:(data[42] < 99.91606140136719f?(data[23] < 0.003906250465661287f?(data[28] < 0.5351563096046448f?(data[28] < 0.0668945387005806f?(data[2] < 446.5f?0.0f:(data[52] < 0.5f?(data[39] < 358.5f?(data[30] < 0.8000000715255737f?0.0f:(data[40] < 7.0f?(data[6] < 10.5f?(data[43] < 92.85714721679688f?1.0f:0.0f):0.0f):0.0f)):0.0f):1.0f)):1.0f):0.0f):0.0f):(data[5] < 8.113272666931152f?0.0f:0.85714287f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,2,0};
}
