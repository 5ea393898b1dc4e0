/*
 * Returns one tree's leaf value for a feature array, branching first on whether fs[8] equals 8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_56_class_15 {
  static final double score0(double[] fs) {
    // With fs[8] = 8 only fs[39] is read: 3 gives 0.092861146, while 7 or NaN gives -0.00836202.
    double pred = fs[8] != 8.0
            ? fs[10] != 2.0
            ? fs[4] < 6390.5
            ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) fs[33]) ? fs[4] < 122.5 ? -0.09569503f : -0.03911978f
            : 0.0937312f : 0.07878232f : -0.010979435f : fs[39] < 7.0 ? 0.092861146f : -0.00836202f;

    return pred;
  }
  public static final byte[] GRPSPLIT0 = {115, 94, -110, 41, -119, 55, 34, -55, 83, 6};
}
