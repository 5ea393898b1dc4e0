/*
 * Returns the leaf value of one fixed tree for a feature array, mixing thresholds on fs[39] and
 * fs[8] with set tests on fs[49] and fs[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_18 {
  static final double score0(double[] fs) {
    // fs[39] of 108 or more, or NaN, reads only fs[8]: 6 gives 0.08543942. fs[47] meets GRPSPLIT1
    // at offset 0, then GRPSPLIT2 at offset 7 only if it was a member.
    double pred = fs[39] < 108.0
            ? !GenModel.bitSetContains(GRPSPLIT0, 2, (int) fs[49])
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fs[47]) ? fs[12] < 4.5 ? -0.095753215f : -0.09565459f
            : !GenModel.bitSetContains(GRPSPLIT2, 7, (int) fs[47])
            ? fs[43] < 99.77679443359375 ? -0.09565729f : -0.09566374f
            : fs[50] < 0.5 ? 0.084838815f : -0.09565233f : 0.09568024f
            : fs[8] < 5.0 ? -0.09570201f : 0.08543942f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72};
  public static final byte[] GRPSPLIT1 = {127, -45, -3, -1, -1, 31};
  public static final byte[] GRPSPLIT2 = {125, 36, 33, 20, 16};
}
