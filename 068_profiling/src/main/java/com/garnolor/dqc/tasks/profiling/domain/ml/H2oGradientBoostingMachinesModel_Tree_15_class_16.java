/*
 * Scores one row of doubles through a small fixed decision tree gated by data[55] and data[43],
 * with three category-set tests, and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_16 {
  static final double score0(double[] data) {
    // GRPSPLIT0 uses offset 3 and GRPSPLIT2 uses offset 2, so each subtracts that amount from the
    // truncated value before picking a bit.
    double pred = (data[55]<0.5f ? (data[43]<8.984375E1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]))) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]))) ? -9.667016E-2f : ((!(GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[31]))) ? -9.634202E-2f : -9.601256E-2f)) : 9.552315E-2f) : 5.5491038E-2f) : 7.432260E-2f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {27,-127,81,-52,-88,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-65,-65,-17,-1,1};
  public static final byte[] GRPSPLIT2 = new byte[] {127,-73,-73,-1,-9,-1,-1,-9,31};
}
