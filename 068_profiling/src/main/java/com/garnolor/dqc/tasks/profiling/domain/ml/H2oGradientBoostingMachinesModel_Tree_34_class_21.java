/*
 * Scores one decision tree that mostly cuts data[41] and data[39] into ranges.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_21 {
  static final double score0(double[] data) {
    // data[41] is split at 33.5, at the exact value 2, and at 10.5, 15.5 and 25.5. Example:
    // data[41]=20 gives -0.09575112, and data[41]=2 gives 0.072642356.
    double pred = (data[41]<33.5f ? (data[41]!=2.0f ? (data[41]<10.5f ? (data[39]<37.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[31]) ? -0.0790478f : 0.07263347f) : 0.079025954f) : (data[41]<15.5f ? -0.10722961f : (data[41]<25.5f ? -0.09575112f : -0.0960507f))) : 0.072642356f) : (data[39]<49.0f ? (data[39]<44.5f ? 0.017064843f : 0.097651996f) : (data[38]<2.5f ? -0.108510114f : 0.052511446f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-41, 78, -128, 32, -120, -56, 0, 116, -100};
}
