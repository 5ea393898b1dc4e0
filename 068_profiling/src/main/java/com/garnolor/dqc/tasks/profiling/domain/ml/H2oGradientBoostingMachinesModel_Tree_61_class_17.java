/*
 * Scores a row through one fixed tree with bit-set tests on data[47] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_17 {
  static final double score0(double[] data) {
    // A data[3] below 173.5 but not 1.0, with data[25] at 0.992 or more and data[47] outside
    // GRPSPLIT0, gives 0.095723726, or 0.07807848 once data[8] reaches 16.5. A data[3] of exactly
    // 1.0 gives 0.053506784, and every leaf past 173.5 is negative.
    double pred = (data[3]<173.5) ? ((data[3]!=1.0) ? ((data[25]<0.9921876192092896) ? ((data[25]<0.3565674424171448) ? ((data[42]<99.51390075683594) ? -0.09211921F : -0.09567147F) : -0.09575289F) : ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? ((data[8]<16.5) ? 0.095723726F : 0.07807848F) : -0.09565458F)) : 0.053506784F) : ((data[30]<0.9980469942092896) ? ((data[5]<20.77924919128418) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])) ? ((data[25]<0.17407897114753723) ? -0.09565715F : -0.095652655F) : -0.09565285F) : -0.095707655F) : -0.09575151F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {8,-112,1,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-1,-1,-1,-1,-1,-1,-1,-1,1};
}
