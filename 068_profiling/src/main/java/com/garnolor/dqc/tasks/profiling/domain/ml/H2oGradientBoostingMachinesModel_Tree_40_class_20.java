/*
 * Scores one tree whose root splits on data[59], with set tests on data[33] and data[47] under the
 * left branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_20 {
  static final double score0(double[] data) {
    // When data[59] is at least 0.5, only data[7] matters: below 1.2106778621673584 gives
    // 0.026790705, otherwise (NaN included) 0.100292765.
    double pred = data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[37] < 859.5 ? -0.09567961F : -0.09574026F) : (data[22] < 0.0011458334047347307 ? (data[5] < 15.226545333862305 ? -0.09569142F : -0.095669314F) : -0.095728494F)) : 0.090154976F) : (data[7] < 1.2106778621673584 ? 0.026790705F : 0.100292765F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-103, -31, -1, -21, -9, -1, -9, -1, -1, 5};
  public static final byte[] GRPSPLIT1 = {127, -17, -1, -2, -1, 31};
}
