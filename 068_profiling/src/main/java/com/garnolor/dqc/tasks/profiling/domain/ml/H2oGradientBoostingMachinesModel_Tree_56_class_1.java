/*
 * Maps a numeric feature array to one tree's leaf value through nested threshold, equality and
 * set-membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_1 {
  static final double score0(double[] fs) {
    // A NaN in fs[8] passes != 10.0 and takes the left subtree; with fs[8] = 10 and fs[37] = 1000
    // the result is 0.0934766.
    double pred = fs[8] != 10.0
            ? fs[37] < 2322.5
            ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) fs[48])
            ? fs[55] < 0.5 ? fs[2] < 446.5 ? -0.09615161f : 0.05537003f : -0.09593665f : 0.09052165f
            : fs[23] < 0.1406250149011612 ? -0.095980056f : -0.09566994f
            : fs[37] < 995.5 ? -0.09565788f : 0.0934766f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-32, 16, -120, -114};
}
