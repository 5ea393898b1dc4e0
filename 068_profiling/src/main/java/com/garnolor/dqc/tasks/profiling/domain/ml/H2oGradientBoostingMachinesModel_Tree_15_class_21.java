/*
 * Scores one row of doubles through a fixed decision tree split repeatedly on data[39], with a
 * single category set over data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_15_class_21 {
  static final double score0(double[] data) {
    // Example: data[39]=45, data[29]=0.9, data[25]=0.001, data[38]=3 and data[40]=2 return
    // 0.12089985.
    double pred = (data[39]<4.05E1f ? ((!(GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[32]))) ? (data[39]<3.1E1f ? (data[39]<2.2E1f ? (data[71]<0.5f ? -9.6294284E-2f : -9.883234E-2f) : 7.442322E-2f) : -0.10575536f) : 0.13542484f) : (data[29]<6.679688692092896E-1f ? (data[2]<3.39E2f ? -0.10755111f : -9.658236E-2f) : (data[25]<3.3165032509714365E-3f ? (data[38]<2.5f ? 5.582219E-2f : (data[40]<3.5f ? 0.12089985f : 0.11881511f)) : -0.11428452f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {11,28,32,107,81,-103,9,57,-83,2};
}
