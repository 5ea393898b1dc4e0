/*
 * Walks a fixed decision tree and returns the leaf as a double. The only categorical test checks
 * the level in data[47] against GRPSPLIT0, set once at class load. That test runs only when
 * data[10] != 2.0 and data[37] >= 937.5. Indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_11 {
  static final double score0(double[] data) {
    // Both outcomes of the data[43] test give the same -0.095652305, so that column never changes
    // the result here.
    double pred = (data[10] != 2.0
        ? (data[37] < 937.5
            ? (data[23] < 0.9843751192092896
                ? (data[71] < 0.5
                    ? (data[43] < 99.77679443359375
                        ? -0.095652305F
                        : -0.095652305F)
                    : (data[37] < 59.5
                        ? -0.09565222F
                        : -0.09565272F))
                : (data[6] < 17.5
                    ? -0.09565464F
                    : -0.09565218F))
            : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? (data[2] < 4969.5
                    ? (data[9] < 26.5
                        ? -0.095652185F
                        : -0.09565218F)
                    : -0.09565222F)
                : 0.09565277F))
        : (data[1] < 942.5 ? -0.09565239F : -0.09565304F));
    return pred;
  }
  public static final byte[] GRPSPLIT0;
  static {
    GRPSPLIT0 = new byte[]{0, 0, 16, 0};
  }
}
