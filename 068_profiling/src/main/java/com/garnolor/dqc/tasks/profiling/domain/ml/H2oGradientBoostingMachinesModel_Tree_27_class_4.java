/*
 * Scores a feature row through one fixed decision tree and returns the leaf as a double. It uses
 * numeric thresholds and three GenModel bit-set lookups on the integer codes in data[31] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_4 {
  static final double score0(double[] data) {
    // A data[58] of 0.5 or more ends in the positive leaf 0.098837845, and so does a data[31] code
    // found in GRPSPLIT0. Only the remaining rows reach the data[41] threshold.
    double pred =
      data[58] < 0.5
        ? !GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
          ? data[41] < 13.0
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
              ? -0.096158236F
              : data[5] < 15.226545333862305 ? -0.09594172F : -0.09576495F
            : data[39] < 33.5
              ? 0.0782562F
              : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                ? -0.09582788F
                : -0.09598879F
          : 0.10331708F
        : 0.098837845F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-125, 12, 40, 4, 0, -40,
                                                    0, 100, -8, 17};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -81, -21, -81,
                                                    -9, -3, 126, -17, -1, 7};
  public static final byte[] GRPSPLIT2 =
    new byte[]{-1, -73, -65, 7};
}
