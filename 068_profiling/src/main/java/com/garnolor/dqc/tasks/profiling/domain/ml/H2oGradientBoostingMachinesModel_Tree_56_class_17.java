/*
 * Scores a feature array with one tree whose top split on fs[3] separates mostly threshold leaves
 * from an fs[30] and fs[32] side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_17 {
  static final double score0(double[] fs) {
    // fs[3] is tested twice: below 173.5, exactly 1.0 returns 0.06518942; fs[77] is read only for
    // the other small fs[3] values, so the array needs 78 entries on that path.
    double pred = fs[3] < 173.5
            ? fs[3] != 1.0
            ? fs[77] < 0.5
            ? fs[22] < 0.0029361979104578495 ? fs[42] < 99.51390075683594 ? -0.07233879f : -0.095682204f
            : -0.095836274f : 0.09586389f : 0.06518942f
            : fs[30] < 0.9980469942092896
            ? fs[5] < 20.77924919128418
            ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fs[32])
            ? fs[25] < 0.17407897114753723 ? -0.09566171f : -0.09565321f : -0.09565394f : -0.09574339f
            : -0.095872656f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
}
