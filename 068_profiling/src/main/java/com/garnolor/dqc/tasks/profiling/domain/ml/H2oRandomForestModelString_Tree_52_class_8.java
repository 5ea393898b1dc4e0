/*
 * Scores one tree for one class, returning 0 or 1 from nested bitset and threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_8 {
  static final double score0(double[] data) {
    // Two bitset hits return 1 before any numeric test: column 34 at offset 76 and column 46. So
    // does column 86 at 0.5 or above. The deepest leaf uses a third bitset on column 31 at offset
    // 26.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 76, (int) (data[34])))?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[46])))?(data[86] < 0.5f?(data[25] < 0.007812500931322575f?(data[37] < 157.5f?(data[71] < 0.5f?(!(GenModel.bitSetContains(GRPSPLIT2, 26, (int) (data[31])))?0.0f:1.0f):0.0f):0.0f):0.0f):1.0f):1.0f):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{17};
  public static final byte[] GRPSPLIT1 = new byte[]{0,4,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{3,0,6,0,0,0,16};
}
