/*
 * Evaluates one hard-coded decision tree. A data[63] at or above 0.5 returns 0.098425664.
 * Otherwise bit-set tests on data[48] and data[47] lead to three nested data[16] thresholds, where
 * data[16]=0.01 gives 0.0725651.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_5 {
  static final double score0(double[] data) {
    double pred = ((data[63] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? -0.097690314f : ((data[16] < 0.007812500931322575) ? ((data[16] < 0.0024414064828306437) ? -0.096891016f : 0.028784504f) : ((data[16] < 0.03705461323261261) ? 0.0725651f : -0.0959768f))) : 0.102172464f) : 0.098425664f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-39,-127,68,-97};
  public static final byte[] GRPSPLIT1 = {127,91,-2,-1,-1,31};
}
