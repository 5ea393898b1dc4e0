/*
 * Evaluates one fixed decision tree that splits on d[39] at 7.5 and 9.5, with GRPSPLIT0 and
 * GRPSPLIT1 both testing the code in d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_14 {
  static final double score0(double[] d) {
    // Example: d[39]=8 fails < 7.5 but passes < 9.5, so it returns -0.097054616.
    double pred = (d[39] < 7.5) ? ((d[71] < 0.5) ? ((d[10] != 2) ? ((d[39] < 5.5) ? ((d[6] < 13.5) ? -0.09565391f : -0.095652334f) : -0.09565499f) : -0.0957491f) : 0.04308298f) : ((d[39] < 9.5) ? -0.097054616f : ((d[2] < 971.5) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ) ? -0.09565853f : ((!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ) ? -0.09565395f : -0.017634343f)) : 0.06427226f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -2, -1, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -65, -1, -1};
}
