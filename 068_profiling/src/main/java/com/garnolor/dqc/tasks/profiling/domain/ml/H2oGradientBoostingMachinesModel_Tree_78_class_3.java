/*
 * Walks one fixed decision tree over d and returns the float leaf value it reaches. GRPSPLIT0,
 * read from bit offset 3, is the set for its test on d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_3 {
  static final double score0(double[] d) {
    double pred = (d[9] < 44.5) ? ((d[21] < 0.8857423067092896) ? ((d[8] != 12) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int) d[47])) ) ? ((d[10] != 2) ? -0.09565259f : -0.095653035f) : 0.087500654f) : 0.08755719f) : -0.09566554f) : ((d[1] < 443.5) ? 0.045109894f : ((d[27] < 0.9006719589233398) ? 0.055095766f : -0.095662475f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, -80, -112, -25, -68, 1};
}
