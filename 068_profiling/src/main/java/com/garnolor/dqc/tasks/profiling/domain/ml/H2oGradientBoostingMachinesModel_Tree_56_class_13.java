/*
 * Maps a feature array to the leaf value of one fixed tree, with fs[16] choosing between a mostly
 * negative side and a side ending in positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_13 {
  static final double score0(double[] fs) {
    // Trace: fs[16] = 0.1, fs[47] truncating to a member of GRPSPLIT1 and fs[1] = 1000 gives
    // 0.09283338; if fs[47] is not a member, -0.09568494.
    double pred = fs[16] < 0.0493164137005806
            ? fs[10] != 2.0
            ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[48]) ? -0.09566452f
            : fs[43] < 99.91229248046875 ? fs[71] < 0.5 ? -0.09565588f : -0.09565839f : -0.09565648f
            : fs[37] < 937.5 ? -0.095655516f : -0.09566167f
            : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[47]) ? -0.09568494f
            : fs[1] < 923.5 ? 0.08843145f : 0.09283338f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -81, -17, -2};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
