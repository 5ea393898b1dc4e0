/*
 * Returns one decision tree's leaf value for a feature row as a double. The equality test on
 * data[12] picks one of two subtrees. Each subtree mixes numeric thresholds with GenModel bit-set
 * lookups on the integer codes in data[31], data[35] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_7 {
  static final double score0(double[] data) {
    // A data[12] equal to 3.0 takes the right subtree, and NaN is never equal, so it goes left.
    // Example: data[12] = 3.0 with a data[47] code inside GRPSPLIT3 returns 0.09575602.
    double pred =
      data[12] != 3.0
        ? !GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
          ? data[8] < 37.5
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? data[37] < 174.5 ? -0.095789894F : -0.095887356F
              : !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
                ? -0.09582374F
                : -0.09568053F
            : -0.09718532F
          : 0.07877438F
        : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
          ? !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35])
            ? -0.09590186F
            : -0.09567774F
          : 0.09575602F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, -112, -104, 118,
                                                    -4, 3};
  public static final byte[] GRPSPLIT1 =
    new byte[]{31, -9, -10, -2, 19};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, 103, -65,
                                                    -4, -33, -1, -2, -1, -1, 3};
  public static final byte[] GRPSPLIT3 =
    new byte[]{1, 0, 0, 0, 1};
  public static final byte[] GRPSPLIT4 =
    new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
}
