/*
 * Scores one fixed decision tree whose two category tests both read d[35], one against GRPSPLIT0
 * at offset 12 and one against GRPSPLIT1 at offset 18.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_20 {
  static final double score0(double[] d) {
    // A code that lies in GRPSPLIT0 returns 0.09565758 without any further test.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 12, (int) d[35])) ) ? ((d[22] < 0.001205251319333911) ? ((!(GenModel.bitSetContains(GRPSPLIT1, 18, (int) d[35])) ) ? ((d[4] < 4273.5) ? ((d[10] != 2) ? -0.09565268f : -0.09565372f) : ((d[1] < 781.5) ? -0.09566442f : -0.09565288f)) : 0.095653206f) : 0.062628426f) : 0.09565758f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{43, -48, 55, 8, 8, 113, -122};
  public static final byte[] GRPSPLIT1 = new byte[]{-83, 32, 78, 93, 50, 32, -92};
}
