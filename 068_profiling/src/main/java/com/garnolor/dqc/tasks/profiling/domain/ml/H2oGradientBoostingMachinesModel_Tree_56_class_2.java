/*
 * Maps a feature array to one tree's leaf value; fs[56] of 0.5 or more returns 0.09570147 before
 * anything else is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_2 {
  static final double score0(double[] fs) {
    // fs[25] is checked twice: with fs[25] = 0.025 and fs[39] = 10, the inner test finds 0.025 not
    // below 0.0205 and gives 0.082337655; smaller values give -0.07675451.
    double pred = fs[56] < 0.5
            ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[49])
            ? fs[25] < 0.0312500037252903
            ? fs[39] < 48.5 ? fs[25] < 0.020458821207284927 ? -0.07675451f : 0.082337655f
            : fs[12] < 2.5 ? -0.09565733f : -0.0957858f
            : fs[27] < 0.8515626192092896 ? 0.066713996f : fs[6] < 23.5 ? -0.09565391f : -0.09565762f
            : 0.035694953f : 0.09570147f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0, 16, 2, 0};
}
