/*
 * Returns the leaf of one fixed decision tree for a feature row, using numeric thresholds and one
 * bit-set lookup on the integer code in data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_3 {
  static final double score0(double[] data) {
    // Example: data[9] = 60 gives 0.08711454, while values of 98 or more give -0.09677017.
    double pred =
      data[9] < 47.5
        ? data[24] < 0.0712890699505806
          ? data[21] < 0.8847657442092896
            ? !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
              ? data[10] < 1.5 ? -0.09582334F : -0.096302696F
              : data[6] < 16.5 ? -0.095708035F : 0.08871501F
            : -0.09936795F
          : 0.079833776F
        : data[9] < 98.0 ? 0.08711454F : -0.09677017F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
    new byte[]{3, -72, 80, -63, -1, 1};
}
