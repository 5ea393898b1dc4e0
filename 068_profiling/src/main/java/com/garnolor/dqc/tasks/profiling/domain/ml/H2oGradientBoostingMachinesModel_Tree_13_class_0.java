/*
 * Maps one row to a leaf value through a small tree. The tree's root is a bit-set test on
 * data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_0 {
  static final double score0(double[] data) {
    // A data[48] level in GRPSPLIT0 returns 0.11014065 directly. Otherwise, data[50]=1 with
    // data[37]=300 gives 0.1406044.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[50] < 0.5f ? (data[5] < 40.12300109863281f ? (data[7] < 3.4232959747314453f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09999658f : -0.09654485f) : 0.048097897f) : -0.1194001f) : (data[37] < 625.5f ? 0.1406044f : (data[5] < 15.173449516296387f ? -0.09605357f : -0.09661599f))) : 0.11014065f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -32, 0, 35, 0
  };
  public static final byte[] GRPSPLIT1 = {
          55, 127, -73, 127, 63, 31
  };
}
