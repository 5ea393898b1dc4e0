/*
 * Returns 0 when data[27] is below about 0.999, and also when data[6] is 19 or more or NaN.
 * Remaining rows pass through membership tests on data[48], data[49] and data[47] and a few
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_17 {
  static final double score0(double[] data) {
    // The 0.666…f literal is rounded to float precision before it widens to double, so that leaf
    // yields about 0.6666667 rather than the double nearest 2/3.
    double pred = (data[27] < 0.9990235567092896 /* not isnan */ ? 0.0f :
        (data[6] < 19.0 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0f :
        (data[28] < 0.5000000596046448 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ?
        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[2] < 250.5 /* not isnan */ ? 0.6666666666666666666666666666666666666667f : 0.0f) : 1.0f) : 1.0f) :
        (data[16] < 0.0312500037252903 /* not isnan */ ? (data[8] < 12.0 /* not isnan */ ? 0.0f : 1.0f) : 0.0f)) ) :
        0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    5, 1, 0, 0
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    32, 0, 0, 0
  };
  public static final byte[] GRPSPLIT2 = new byte[] {
    0, 8, 6, 0
  };
}
