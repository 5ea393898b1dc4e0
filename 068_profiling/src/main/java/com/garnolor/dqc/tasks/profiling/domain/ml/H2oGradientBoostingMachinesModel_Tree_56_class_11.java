/*
 * Walks one fixed decision tree over a feature array and returns its leaf value; fs[3] splits it
 * into a set-membership side and an fs[30] side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_11 {
  static final double score0(double[] fs) {
    // When the truncated fs[47] is in GRPSPLIT0, the left side returns 0.09567967 without reading
    // fs[10], fs[5] or fs[1]; NaN in fs[3] fails < 173.5 and goes to the fs[30] side.
    double pred = fs[3] < 173.5
            ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[47])
            ? fs[10] != 2.0
            ? fs[5] < 15.226545333862305
            ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) fs[31]) ? -0.09565813f : -0.09565358f
            : fs[1] < 1329.5 ? -0.09565277f : -0.09565595f : fs[37] < 937.5 ? -0.09565561f : -0.0956682f
            : 0.09567967f
            : fs[30] < 0.9980469942092896
            ? fs[29] < 0.0859375149011612 ? fs[23] < 0.01562500186264515 ? -0.09565241f : -0.095652305f
            : -0.09565352f : -0.09578359f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
  /**
   * Passed with offset 1 against fs[31], while GRPSPLIT0 uses offset 0 against fs[47].
   */
  public static final byte[] GRPSPLIT1 = {-1, -9, -9, 127, -1, -1, -1, -1, -1, -1, 1};
}
