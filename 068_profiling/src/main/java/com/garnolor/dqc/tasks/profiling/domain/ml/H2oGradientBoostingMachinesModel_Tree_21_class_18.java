/*
 * Evaluates one hard-coded decision tree. A bit-set test on data[49] with offset 2 picks
 * 0.099175505 directly. Otherwise thresholds on data[39] and data[43] and two bit-set tests on
 * data[47] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_18 {
  static final double score0(double[] data) {
    // When data[49] is outside the set, a data[39] value between 108.0 and 150.5 yields
    // 0.07809563.
    double pred = ((!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) ? ((data[39] < 108.0) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.10177983f : ((!GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47])) ? ((data[43] < 99.77679443359375) ? -0.09598495f : -0.09662854f) : 0.086509995f)) : ((data[39] < 150.5) ? 0.07809563f : -0.09598052f)) : 0.099175505f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-111,2,0,72};
  public static final byte[] GRPSPLIT1 = {127,123,-3,-1,-1,31};
  public static final byte[] GRPSPLIT2 = {45,13,-127,28,16};
}
