/*
 * Scores one row with a fixed decision tree whose root asks whether the integer-cast level in
 * data[49] is in GRPSPLIT0. Rows in that set return 0.051653743 at once. The rest pass through
 * numeric thresholds and further bit-set tests on data[47] and data[48]. The three byte arrays are
 * assigned once in static initializers and only read by score0, which reads indices up to 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_2 {
  static final double score0(double[] data) {
    // The double-to-int cast truncates toward zero, so 3.9 looks up level 3, and NaN becomes level
    // 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
        ? (data[12] < 3.5
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (data[1] < 859.5
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                        ? -0.09565244F
                        : -0.032181196F)
                    : -0.09565512F)
                : (data[39] < 140.5
                    ? (data[43] < 99.77679443359375
                        ? -0.06066578F
                        : -0.09565302F)
                    : 0.078390256F))
            : (data[7] < 1.2941728830337524
                ? 0.07771406F
                : (data[25] < 0.01562500186264515
                    ? (data[9] < 28.5 ? 0.082324944F : -0.09565274F)
                    : -0.095656596F)))
        : 0.051653743F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, 16, 2, 0};
  }
  public static final byte[] GRPSPLIT1;
  static {
    GRPSPLIT1 = new byte[]{-1, -1, -33, -2, -1, 31};
  }
  public static final byte[] GRPSPLIT2;
  static {
    GRPSPLIT2 = new byte[]{-2, -65, 125, 127};
  }
}
