/*
 * Returns the leaf value of a fixed decision tree for one row of doubles, branching first on
 * whether the truncated data[47] level is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_15 {
  static final double score0(double[] data) {
    // When data[47] is outside GRPSPLIT0, data[0] below 299.5 yields 0.06806213, while data[0] of
    // 5892.5 or more yields 0.096781895; NaN in data[0] takes the latter.
    double pred = ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]))) ? (data[0]<5.8925E3f ? (data[0]<2.995E2f ? 6.806213E-2f : (data[10]<1.5f ? (data[12]<2.5f ? -9.64109E-2f : -9.812567E-2f) : ((!(GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]))) ? -0.11562611f : -0.10043409f))) : 9.6781895E-2f) : (data[7]<1.9569145441055298f ? (data[39]<1.25E1f ? ((!(GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]))) ? -9.5923446E-2f : -9.607797E-2f) : -9.671942E-2f) : 6.0879298E-2f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,32,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-65,-69,-1,-1,-1};
  public static final byte[] GRPSPLIT2 = new byte[] {-5,-5,-1,0};
}
