/*
 * Scores one row with a fixed decision tree of numeric thresholds and two bit-set tests: GRPSPLIT0
 * on the level in data[31], and GRPSPLIT1 on data[47]. Both arrays are set once at class load, and
 * indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_15 {
  static final double score0(double[] data) {
    // Example: data[8]=7 returns -0.007107053, and otherwise data[71]=1 with data[6]=10 returns
    // 0.042370304.
    double pred = (data[8] != 7.0
        ? (data[71] < 0.5
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
                ? -0.0957077F
                : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? (data[10] < 1.5
                        ? -0.07298333F
                        : -0.095681004F)
                    : 0.06818551F))
            : (data[6] < 9.5
                ? (data[38] < 2.5
                    ? -0.09565739F
                    : (data[40] < 3.5
                        ? -0.0956523F
                        : -0.095652215F))
                : 0.042370304F))
        : -0.007107053F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{-1, -1, -1, -4, -65, -1, 127, -20, -82, -7, 7};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{0, 0, 0, 1};
  }
}
