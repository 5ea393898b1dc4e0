/*
 * Scores one tree for one class, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_19 {
  static final double score0(double[] data) {
    // Column 47 is tested against GRPSPLIT0 at offset 21. A hit then needs column 6 at 11 or more
    // and column 11 at 5.5 or more for 1.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 21, (int) (data[47])))?0.0f:(data[6] < 11.0f?0.0f:(data[11] < 5.5f?0.0f:1.0f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,16};
}
