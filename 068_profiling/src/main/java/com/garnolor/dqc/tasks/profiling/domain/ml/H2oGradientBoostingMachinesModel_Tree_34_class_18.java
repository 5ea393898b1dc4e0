/*
 * Scores one decision tree using two categorical tables and numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_18 {
  static final double score0(double[] data) {
    // A data[82] at or above 0.5 skips the bitsets: data[29]=0.05 gives 0.09637688 and 0.1 gives
    // 0.011008206. GRPSPLIT1 is read for data[48] with offset 1.
    double pred = (data[82]<0.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[55]<0.5f ? (data[42]<97.93723f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[48]) ? -0.095767856f : 0.077723615f) : 0.044335425f) : -0.096612416f) : 0.037964337f) : (data[29]<0.0585937574505806f ? 0.09637688f : 0.011008206f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {13, -115, 101, -85};
}
