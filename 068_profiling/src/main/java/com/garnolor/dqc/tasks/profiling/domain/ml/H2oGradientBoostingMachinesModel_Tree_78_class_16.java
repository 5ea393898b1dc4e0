/*
 * Evaluates one fixed decision tree over the feature array d. score0 returns the float leaf value
 * it reaches, and the three byte arrays are the category sets its set tests read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_16 {
  static final double score0(double[] d) {
    // A NaN in d[6] passes the != 3 test, because NaN is unequal to everything, but a NaN fails
    // every < test and takes the right branch.
    double pred = (d[6] != 3) ? ((d[5] < 4.556636333465576) ? ((d[43] < 88.33705139160156) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 1, (int) d[31])) ) ? ((d[36] < 227.5) ? -0.09565233f : -0.0956522f) : 0.061167058f) : 0.09566129f) : ((d[42] < 98.89666748046875) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 6, (int) d[47])) ) ? ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ) ? -0.09565992f : -0.095652685f) : 0.0922902f) : -0.09565619f)) : 0.07600092f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -35, -41, -9, 127, -65, -65, -33, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{35, 32, 98, -24, 8};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
