/*
 * Returns the leaf value of one fixed decision tree for a feature array whose length must exceed
 * 47. The first test sends data[6] == 3.0 straight to about 0.0709. The other paths mix numeric
 * thresholds with bit-set membership tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_87_class_16 {
  static final double score0(double[] data) {
    // A NaN in data[6] makes != true and takes the left subtree, while a NaN in any < test takes
    // the right branch.
    double pred =      (data[6] != 3.0
        ? (data[5] < 4.556636333465576
          ? (data[43] < 88.33705139160156
            ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
              ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                ? -0.095652215f
                : -0.09565219f)
              : 0.06953177f)
            : 0.09565558f)
          : (data[42] < 98.89666748046875
            ? (!GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47])
              ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                ? -0.09565458f
                : -0.09565242f)
              : 0.09276098f)
            : -0.09565386f))
        : 0.07094253f);
    return pred;
  }
  public static final byte[]  GRPSPLIT0 = new byte[]{-1,-17,-65,-35,-9,-1,-1,-65,-1,-33,3};
  public static final byte[]  GRPSPLIT1 = new byte[]{-1,-9,-1,-17,-1,-1,-1,-1,-1,-1,1};
  public static final byte[]  GRPSPLIT2 = new byte[]{39,32,34,-88};
  public static final byte[]  GRPSPLIT3 = new byte[]{-1,-1,-3,-1,-1,7};
}
