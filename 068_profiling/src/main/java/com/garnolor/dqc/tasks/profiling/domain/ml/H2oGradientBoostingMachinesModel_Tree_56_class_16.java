/*
 * Maps a feature array to one fixed tree's leaf value; fs[6] = 3 returns 0.092589825 directly,
 * otherwise fs[5] and fs[43] or fs[42] route into set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_16 {
  static final double score0(double[] fs) {
    // On the fs[42] < 98.89 side, fs[47] is tested against GRPSPLIT1 at offset 6 first and, only
    // if not a member, against GRPSPLIT2 at offset 0; members of GRPSPLIT1 get 0.092781834.
    double pred = fs[6] != 3.0
            ? fs[5] < 4.556636333465576
            ? fs[43] < 88.33705139160156
            ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fs[31]) ? fs[37] < 5.0 ? -0.09565256f : -0.095654115f
            : 0.06902087f : 0.09580797f
            : fs[42] < 98.89666748046875
            ? !GenModel.bitSetContains(GRPSPLIT1, 6, (int) fs[47])
            ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) fs[47]) ? -0.09580435f : -0.095657274f : 0.092781834f
            : -0.09572774f : 0.092589825f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -17, -97, -1, -41, -5, 127, -65, -9, -1, 3};
  public static final byte[] GRPSPLIT1 = {35, 32, 18, 40};
  public static final byte[] GRPSPLIT2 = {-1, -1, -3, -1, -1, 7};
}
