/*
 * Returns 1 when the int code of data[31], passed with offset 16, is in GRPSPLIT0. Otherwise it
 * returns 1 only when data[22] is in [0.0012053, 0.0018743) and data[0] is not below 2188.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31]) ?
        (data[22] < 0.001205251319333911 /* not isnan */ ? 0.0f :
        (data[0] < 2188.5 /* not isnan */ ? 0.0f : (data[22] < 0.0018743170658126473 /* not isnan */ ? 1.0f : 0.0f))) :
        1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {
    79, -95, -3, 101, -15, -65, 123, 16, 2
  };
}
