/*
 * Returns 0.0 or 1.0 from a fixed decision tree that splits first on data[8] != 4.0, then on
 * thresholds or categorical level sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_8 {
  static final double score0(double[] data) {
    // When data[8] is exactly 4.0, only the GRPSPLIT1 test on data[32] decides the result.
    double pred = (data[8] != (double) 4.0 ?  (data[84] < (double) 0.5 ?  (data[66] < (double) 0.5 ? ( (!(GenModel.bitSetContains(GRPSPLIT0, 79, (int) data[31])) ? (float) 0.0 : (float) 1.0)) : (float) 0.0) : (float) 1.0) : ( (!(GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32])) ? (float) 0.0 : (float) 1.0)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {9};
  public static final byte[] GRPSPLIT1 = {1,0,2,0,0,0,0,18};
}
