/*
 * Picks one leaf of a fixed decision tree for a feature row and returns it as a double. It
 * combines equality and threshold tests on numeric entries with three bit-set lookups on the
 * integer codes in data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_2 {
  static final double score0(double[] data) {
    // data[6] != 8.0 is true for NaN, so a missing data[6] follows the left subtree.
    double pred =
      data[6] != 8.0
        ? data[56] < 0.5
          ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48])
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? -0.098273806F
              : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                ? -0.09629467F
                : 0.07660816F
            : 0.09147701F
          : 0.09733647F
        : data[2] < 83.5 ? -0.09615518F : 0.08035633F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 =
    new byte[]{17, 36, 76, -89};
  public static final byte[] GRPSPLIT1 =
    new byte[]{127, -1, -33, -5, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{42, 72, -100, -17};
}
