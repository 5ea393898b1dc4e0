/*
 * Evaluates one hard-coded decision tree. A data[75] at or above 0.5 returns 0.09922487. Otherwise
 * a bit-set test on data[48] and thresholds on slots 71, 41, 39, 7 and 76 choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_21 {
  static final double score0(double[] data) {
    double pred = ((data[75] < 0.5) ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? -0.10693743f : ((data[71] < 0.5) ? ((data[41] < 30.5) ? ((data[39] < 17.5) ? -0.095973074f : -0.096388675f) : ((data[39] < 65.5) ? 0.07521549f : -0.029780708f)) : ((data[7] < 1.4820365905761719) ? ((data[76] < 0.5) ? 0.0767882f : -0.09751305f) : -0.09718483f))) : 0.09922487f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1,47,-17,-2,1};
}
