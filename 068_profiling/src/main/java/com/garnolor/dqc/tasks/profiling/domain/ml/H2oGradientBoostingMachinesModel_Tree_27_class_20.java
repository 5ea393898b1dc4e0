/*
 * Returns one decision tree's leaf value for a feature row. Threshold tests on numeric columns and
 * two bit-set lookups on the integer codes in data[31] and data[47] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_27_class_20 {
  static final double score0(double[] data) {
    // Example: data[59] = 1.0 and data[7] = 2.0 skip both bit sets and return 0.11844229.
    double pred =
      data[59] < 0.5
        ? !GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])
          ? data[22] < 0.0011458334047347307
            ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
              ? data[1] < 937.5 ? -0.095796265F : -0.0960683F
              : data[2] < 4994.5 ? -0.095793724F : -0.095979676F
            : -0.09622898F
          : 0.09293422F
        : data[7] < 1.2211147546768188 ? 0.07249802F : 0.11844229F;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{-125, -4, 28, -38, 95, -34,
                                                    -1, -1, -97, 33};
  public static final byte[] GRPSPLIT1 =
    new byte[]{63, 111, -9, -2, -1, 7};
}
