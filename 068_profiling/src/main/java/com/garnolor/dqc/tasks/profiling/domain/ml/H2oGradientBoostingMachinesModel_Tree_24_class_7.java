/*
 * Returns the float leaf a fixed decision tree reaches for the feature row data; its categorical
 * nodes read data[47] and data[35] through the static bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_7 {
  static final double score0(double[] data) {
    // Only a data[12] of exactly 3.0 takes the right-hand subtree, where a data[47] code in
    // GRPSPLIT2 returns 0.09727976; NaN compares unequal and goes left.
    double pred = ((data[12] != 3.0)
        ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])
            ? ((data[8] < 37.5)
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                    ? (data[37] < 174.5 ? -0.095866546F : -0.09602176F)
                    : (data[9] < 44.5 ? -0.09587303F : -0.09607137F))
                : -0.09837849F)
            : 0.08383675F)
        : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
            ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[35]) ? -0.09605185F : -0.09569803F)
            : 0.09727976F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 1, -112, -40, 119, 92, 1,};
  public static final byte[] GRPSPLIT1 = { 63, -1, -10, -2, -13, 31,};
  public static final byte[] GRPSPLIT2 = { 1, 0, 0, 0, 1,};
  public static final byte[] GRPSPLIT3 = { -1, -1, -1, -1, -1, -5, -1, 1,};
}
