/*
 * Scores one tree rooted on whether data[8] equals 17.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_13 {
  static final double score0(double[] data) {
    // Only data[8] of exactly 17.0 yields a positive leaf: data[16] below 0.0605468824505806 gives
    // 0.030332204, otherwise 0.09577738.
    double pred = data[8] != 17.0 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.09571607F : (data[42] < 99.90406799316406 ? (data[39] < 17.5 ? -0.095678136F : -0.095681F) : -0.09568666F)) : (data[37] < 937.5 ? -0.09566866F : -0.095698655F)) : (data[16] < 0.0605468824505806 ? 0.030332204F : 0.09577738F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {127, -81, -17, -2};
}
