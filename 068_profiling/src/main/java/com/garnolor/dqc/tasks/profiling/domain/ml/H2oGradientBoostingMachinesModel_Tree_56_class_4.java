/*
 * Returns one fixed tree's leaf value for a feature array; truncated fs[31] is looked up in
 * GRPSPLIT0 at offset 23, and members return 0.09612357 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_4 {
  static final double score0(double[] fs) {
    // Non-members with fs[41] = 8 and fs[31] in GRPSPLIT1 at offset 0 reach 0.053683985, since 8
    // is not below 5.5.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) fs[31])
            ? fs[41] < 11.0
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[31]) ? -0.09567229f
            : fs[41] < 5.5 ? fs[10] != 2.0 ? -0.09565754f : -0.09566101f : 0.053683985f
            : fs[39] < 29.5 ? 0.06455049f
            : fs[7] < 1.3917412757873535 ? fs[12] != 1.0 ? -0.095679104f : -0.09565655f : 0.06444976f
            : 0.09612357f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
  public static final byte[] GRPSPLIT1 = {-9, -49, -113, -21, -115, -1, -3, 126, -81, -1, 7};
}
