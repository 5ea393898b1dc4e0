/*
 * Scores one tree for one class, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_3 {
  static final double score0(double[] data) {
    // Column 95 at 0.5 or above returns 1 before anything else. Column 24 then picks either the
    // bitset branch or the column 89 branch.
    double pred = (float)(data[95] < 0.5f?(data[24] < 0.0781250074505806f?(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[47])))?(data[9] < 44.5f?0.0f:(data[11] < 30.5f?0.0f:1.0f)):1.0f):(data[89] < 0.5f?(data[27] < 0.6796876192092896f?0.0f:(data[37] < 3434.5f?1.0f:0.0f)):0.0f)):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,-128,0,0};
}
