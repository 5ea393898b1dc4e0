/*
 * Scores one tree for one class by walking a nested conditional over the feature row, returning 0
 * or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_5 {
  static final double score0(double[] data) {
    // Membership of column 48 in GRPSPLIT0 short-circuits to 1. Deeper down, once column 54 is
    // below 0.5, column 63 at 0.5 or above gives 1. So does column 11 in [11.5, 15.5) with column
    // 4 at 468 or more.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])))?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[49])))?0.0f:(data[27] < 0.9960938692092896f?0.0f:(data[26] < 0.1015625149011612f?(!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47])))?0.0f:(data[11] < 15.5f?(data[23] < 0.17500002682209015f?(data[54] < 0.5f?(data[63] < 0.5f?(data[11] < 11.5f?0.0f:(data[4] < 468.0f?0.0f:1.0f)):1.0f):0.0f):0.0f):0.0f)):0.0f))):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
}
