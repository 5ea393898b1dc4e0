/*
 * Evaluates one hard-coded decision tree. A data[95] at or above 0.5 returns 0.10291226. Otherwise
 * thresholds on slots 21, 10, 7 and 1 and one bit-set test on data[47] with offset 3 pick the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_3 {
  static final double score0(double[] data) {
    double pred = ((data[95] < 0.5) ? ((data[21] < 0.1796875149011612) ? ((!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ? ((data[10] < 2.5) ? ((data[7] < 2.337860584259033) ? -0.09602072f : 0.05244292f) : -0.09904141f) : 0.10349274f) : ((data[1] < 997.5) ? 0.07184029f : -0.099460624f)) : 0.10291226f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1,48,-112,-54,-72,1};
}
