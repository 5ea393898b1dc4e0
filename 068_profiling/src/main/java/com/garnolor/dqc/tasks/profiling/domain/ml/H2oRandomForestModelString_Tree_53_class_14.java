/*
 * Scores one tree for one class, with leaves 0, 1 and 0.6923077.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_14 {
  static final double score0(double[] data) {
    // Column 71 splits first. Below 0.5, a 1 needs column 6 below 7 plus several lower bounds. At
    // 0.5 or above, a GRPSPLIT0 hit on column 47 returns 1, and misses fall through to tests on
    // columns 39 and 5.
    double pred = (float)(data[71] < 0.5f?(data[6] < 7.0f?(data[5] < 4.556636333465576f?0.0f:(data[41] < 25.5f?0.0f:(data[7] < 0.5009701251983643f?0.0f:(data[9] < 11.0f?0.0f:1.0f)))):0.0f):(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[39] < 41.5f?(data[27] < 0.0351562537252903f?0.6923077f:0.0f):(data[5] < 6.008359909057617f?(data[4] < 2958.5f?(data[39] < 64.5f?0.0f:1.0f):1.0f):0.0f)):1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,32,0};
}
