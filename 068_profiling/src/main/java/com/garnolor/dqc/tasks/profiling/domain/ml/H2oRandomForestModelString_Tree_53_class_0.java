/*
 * Scores one tree for one class, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_0 {
  static final double score0(double[] data) {
    // Outside GRPSPLIT0, column 12 at 15 or above gives 1. Below that, column 23 picks between a
    // test on column 10 and one on column 28.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[12] < 15.0f?(data[23] < 0.6582031846046448f?(data[10] < 3.5f?0.0f:1.0f):(data[28] < 0.9296876192092896f?1.0f:0.0f)):1.0f):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,33,0,58};
}
