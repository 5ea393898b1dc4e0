/*
 * Returns 1 only when data[4] < 569.5 and the int code of data[49], passed with offset 33, is in
 * GRPSPLIT0; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_19 {
  static final double score0(double[] data) {
    double pred = (data[4] < 569.5 /* not isnan */ ?
        (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? 0.0f : 1.0f) :
        0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    1
  };
}
