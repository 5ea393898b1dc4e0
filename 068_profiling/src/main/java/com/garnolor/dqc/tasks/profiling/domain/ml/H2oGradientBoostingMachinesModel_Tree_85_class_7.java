/*
 * Scores one row with a fixed decision tree. A row whose integer-cast level in data[48] is in
 * GRPSPLIT0 returns 0.09477681, and the rest fall through numeric and exact-code tests. GRPSPLIT0
 * is filled once at class load, and indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_7 {
  static final double score0(double[] data) {
    // data[10] equal to 2.0 returns -0.09565278 with no further tests. Example: data[23]=0.95,
    // data[27]=0.1 and data[8]=5 returns 0.09565295.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
        ? (data[10] != 2.0
            ? (data[23] < 0.9355469942092896
                ? (data[71] < 0.5
                    ? (data[41] < 17.5
                        ? -0.095652275F
                        : -0.09565236F)
                    : (data[41] < 34.5
                        ? -0.09565261F
                        : -0.09565222F))
                : (data[27] < 0.1835937798023224
                    ? (data[8] < 11.5
                        ? 0.09565295F
                        : -0.09565218F)
                    : (data[9] < 46.5
                        ? -0.095652275F
                        : -0.095652446F)))
            : -0.09565278F)
        : 0.09477681F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{32, 0, -23, 94};
  }
}
