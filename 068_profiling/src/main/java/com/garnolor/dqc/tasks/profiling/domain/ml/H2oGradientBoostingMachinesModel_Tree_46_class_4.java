/*
 * Walks a fixed decision tree over one feature row and returns the leaf it reaches as a double;
 * both bit-table tests read column data[31], cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_4 {
  static final double score0(double[] data) {
    // A data[31] level found in GRPSPLIT0 skips every other test and scores 0.09707347; any other
    // level goes on to the data[41] threshold.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])
      ? (      data[41] <  11.0
        ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])
          ? -0.095690124f
          : (      data[82] <  0.5
            ? (      data[5] <  15.202289581298828
              ? -0.095682785f
              : -0.095658846f)
            : 0.047905758f))
        : (      data[39] <  29.5
          ? 0.0629333f
          : (      data[7] <  1.3917412757873535
            ? (      data[75] <  0.5
              ? -0.09567825f
              : -0.09565595f)
            : 0.05812516f)))
      : 0.09707347f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-123,0,0,0,0,0,13,};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-49,-113,-21,-115,-9,-3,126,-17,-1,7,};
}
