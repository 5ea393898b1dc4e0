/*
 * Walks one decision tree whose categorical tests all read data[47] and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_2 {
  static final double score0(double[] data) {
    // A data[56] at or above 0.5 returns 0.09629388. Otherwise data[47] goes through GRPSPLIT0 and
    // then GRPSPLIT1 with offset 7. Example: a level in both tables with data[37]=900 gives
    // 0.0945307.
    double pred = (data[56]<0.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.09661447f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 7, (int)data[47]) ? (data[7]<1.3150465488433838f ? (data[7]<1.1506656f ? -0.095835306f : 0.08365665f) : (data[39]<30.5f ? -0.096073f : -0.09677367f)) : (data[37]<937.5f ? 0.0945307f : -0.09565835f))) : 0.09629388f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {127, -1, -1, -77, -1, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-127, -120, -103, 5, 16};
}
