/*
 * Scores one tree of a random forest for one class. A single nested conditional tests numeric
 * columns of the feature row against fixed thresholds and tests categorical columns, truncated to
 * int, for membership in byte bitsets through GenModel.bitSetContains. It yields 0 or 1. The float
 * cast narrows the chosen leaf before it is widened to the double result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_4 {
  static final double score0(double[] data) {
    // If column 49 is found in GRPSPLIT0 the result is 1 at once. Otherwise, column 83 at 0.5 or
    // above also returns 1 before any deeper test runs.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[49])))?(data[83] < 0.5f?(data[5] < 4.556636333465576f?(data[25] < 0.007812500931322575f?(data[58] < 0.5f?(data[30] < 0.4687500596046448f?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[45])))?0.0f:(data[0] < 27163.5f?(!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[31])))?0.0f:1.0f):0.0f)):0.0f):1.0f):0.0f):(data[37] < 157.5f?(data[58] < 0.5f?(data[28] < 0.0468750074505806f?(!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[47])))?0.0f:(!(GenModel.bitSetContains(GRPSPLIT4, 0, (int) (data[49])))?0.0f:(!(GenModel.bitSetContains(GRPSPLIT5, 0, (int) (data[31])))?0.0f:1.0f))):0.0f):1.0f):0.0f)):1.0f):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,-128,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT3 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT4 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT5 = new byte[]{0,0,0,2};
}
