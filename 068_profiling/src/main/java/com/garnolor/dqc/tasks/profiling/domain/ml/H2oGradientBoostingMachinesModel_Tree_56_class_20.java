/*
 * Scores a feature array with one fixed tree; fs[6] = 10 returns 0.079198286, otherwise two set
 * lookups on fs[35] and fs[31] precede numeric tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_20 {
  static final double score0(double[] fs) {
    // Membership in GRPSPLIT0 (offset 12) or GRPSPLIT1 (offset 16) each ends in a positive leaf
    // near 0.0957; only values in neither set reach fs[4], fs[10] and fs[1].
    double pred = fs[6] != 10.0
            ? !GenModel.bitSetContains(GRPSPLIT0, 12, (int) fs[35])
            ? !GenModel.bitSetContains(GRPSPLIT1, 16, (int) fs[31])
            ? fs[4] < 4273.5 ? fs[10] != 2.0 ? -0.095656924f : -0.09566659f
            : fs[1] < 886.5 ? -0.09581156f : -0.095657706f : 0.09566275f : 0.095696695f : 0.079198286f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {43, -112, 52, 8, -120, 112, -122};
  public static final byte[] GRPSPLIT1 = {15, 32, -31, 97, -79, 52, 35, 16, 2};
}
