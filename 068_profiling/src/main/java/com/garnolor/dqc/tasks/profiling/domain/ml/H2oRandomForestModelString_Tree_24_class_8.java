/*
 * Returns 1 when the int code of data[32] (if data[36] < 484.5) or of data[31] (otherwise, NaN
 * included) is in the matching byte-array set, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_24_class_8 {
  static final double score0(double[] data) {
    double pred = (data[36] < 484.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 80, (int) data[32]) ? 0.0f : 1.0f) :
        (!GenModel.bitSetContains(GRPSPLIT1, 26, (int) data[31]) ? 0.0f : 1.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    31
  };
  public static final byte[] GRPSPLIT1 = new byte[] {
    3, 0, 6, 0, 0, 0, 32
  };
}
