/*
 * Scores one row with a fixed decision tree that mixes numeric thresholds with three bit-set
 * tests. GRPSPLIT0 and GRPSPLIT2 both check the level in data[47], and GRPSPLIT1 checks data[31]
 * with offset 2. The arrays are filled once in static initializers, and indices up to 76 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_14 {
  static final double score0(double[] data) {
    // data[8] exactly 7.0 returns 0.009130583, and a NaN counts as different and goes left.
    // Example: a data[47] level in GRPSPLIT0 with data[76]=1 returns 0.095675185.
    double pred = (data[8] != 7.0
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[39] < 9.5
                ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])
                    ? -0.09594642F
                    : -0.09565238F)
                : 0.016960591F)
            : (data[76] < 0.5
                ? (data[4] < 6155.5
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                        ? -0.015255224F
                        : 0.08464739F)
                    : -0.09570864F)
                : 0.095675185F))
        : 0.009130583F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{-1, -1, -65, -2, -1, 31};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{-3, -1, -1, 111, -25, -1, -9, 1};
  }
  public static final byte[] GRPSPLIT2;
  static {
    GRPSPLIT2 = new byte[]{0, 0, 32, 0};
  }
}
