/*
 * Scores one row with a fixed decision tree. If the integer-cast level in data[47] is in
 * GRPSPLIT0, it returns 0.06205919. Otherwise numeric and exact-code tests on indices up to 37
 * pick the leaf. GRPSPLIT0 is set once in a static initializer.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_5 {
  static final double score0(double[] data) {
    // A NaN in data[47] is cast to 0 and so tests level 0 of the set.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? (data[10] != 2.0
            ? (data[5] < 15.226545333862305
                ? (data[8] < 9.5
                    ? (data[9] != 11.0
                        ? -0.09565226F
                        : -0.09565266F)
                    : -0.09565414F)
                : (data[28] < 0.0507812574505806
                    ? (data[7] < 1.1689302921295166
                        ? 0.09209122F
                        : -0.095652185F)
                    : (data[4] < 4778.5
                        ? -0.09565222F
                        : -0.0956525F)))
            : (data[37] < 937.5
                ? -0.095652394F
                : -0.09565267F))
        : 0.06205919F);
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, 4, 0, 0};
  }
}
