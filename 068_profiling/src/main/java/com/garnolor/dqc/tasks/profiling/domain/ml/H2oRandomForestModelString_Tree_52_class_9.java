/*
 * Scores one tree for one class, returning 0 or 0.875.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_9 {
  static final double score0(double[] data) {
    // A miss in GRPSPLIT0 gives 0. The nonzero leaf needs column 66 below 0.5, column 5 at 25.9 or
    // more and column 6 below 33.5.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])))?0.0f:(data[66] < 0.5f?(data[5] < 25.896455764770508f?0.0f:(data[6] < 33.5f?0.875f:0.0f)):0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
