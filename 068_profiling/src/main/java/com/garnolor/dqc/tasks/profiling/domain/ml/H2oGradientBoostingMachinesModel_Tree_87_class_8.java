/*
 * Scores one decision tree. A GRPSPLIT0 hit on data[44] returns about 0.0957, and when data[10] !=
 * 2.0 a GRPSPLIT1 hit on data[32], looked up with offset 23, does the same. The remaining paths
 * end near -0.09.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_8 {
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
        ? (data[10] != 2.0
          ? (!GenModel.bitSetContains(GRPSPLIT1, 23, (int) data[32])
            ? (data[71] < 0.5
              ? (data[41] < 17.5
                ? -0.089216575f
                : -0.0956523f)
              : (data[41] < 17.5
                ? -0.09565266f
                : -0.095652215f))
            : 0.09565241f)
          : (data[37] < 937.5
            ? -0.09565235f
            : -0.09565258f))
        : 0.095652714f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{0,-58,4,0};
  public static final byte[]  GRPSPLIT1 = new byte[]{1,0,2,0,0,0,0,16};
}
