/*
 * Evaluates a fixed decision tree on the feature array and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_2 {
  static final double score0(double[] data) {
    // The first set test passes bit offset 39 to the lookup of the truncated data[32] in
    // GRPSPLIT0, which holds a single byte, while GRPSPLIT1 is read with offset 0 using data[35].
    // Example: data[9] = 20, data[22] = 0 and data[39] = 800 return 1.
    double pred = (data[9] < 18.5F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 39, (int) data[32])
            ? (data[7] < 1.2732990980148315F ? 0.0F : (data[0] < 59335.5F ? 0.0F : 1.0F))
            : 1.0F)
        : (data[22] < 6.180776108521968e-05F
            ? (data[39] < 746.5F
                ? (data[39] < 7.5F ? 0.0F
                    : (data[37] < 157.5F ? (data[12] < 2.5F ? 0.0F : (data[28] < 0.05000000447034836F ? 0.0F : 1.0F))
                        : (data[57] < 0.5F ? 0.0F : 1.0F)))
                : 1.0F)
            : (data[28] < 0.0234375037252903F
                ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35]) ? 0.0F
                    : (data[56] < 0.5F ? (data[7] < 1.5864053964614868F ? 1.0F : 0.0F) : 1.0F))
                : 0.0F)));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0 };
}
