/*
 * Walks one hard-coded decision tree over the input row and returns the leaf it reaches. The nodes
 * mix numeric thresholds, one exact-value test and bit-set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_14 {
  static final double score0(double[] data) {
    // A NaN in data[10] satisfies != 2.0, so it goes left.
    double pred = ((data[39] < 11.5) ? ((data[71] < 0.5) ? ((data[10] != 2.0) ? ((data[43] < 89.84375) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09602771f : -0.09590273f) : -0.096199304f) : -0.09753427f) : -0.049946096f) : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ((data[40] != 4.0) ? ((data[39] < 43.5) ? ((data[39] < 29.5) ? -0.06929617f : 0.08932275f) : ((data[2] < 99.5) ? -0.104242325f : -0.013536486f)) : 0.102788836f) : 0.122893296f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {63,127,-41,127,-1,31};
  public static final byte[] GRPSPLIT1 = {0,0,32,1};
}
