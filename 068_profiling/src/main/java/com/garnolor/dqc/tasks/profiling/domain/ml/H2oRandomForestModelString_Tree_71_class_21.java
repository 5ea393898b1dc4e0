/*
 * Evaluates a fixed decision tree on the feature array and returns 0, 0.2 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_21 {
  static final double score0(double[] data) {
    // Example: data[9] = 10, data[8] = 5, data[53] = 0, data[39] = 20, data[73] = 0, data[30] =
    // 0.3 and data[72] = 0 return 1, since 10 is not below 9.5. On the right, data[34] is checked
    // against GRPSPLIT0 at offset 14. The 0.2 leaf needs both set tests to fail, data[27] below
    // 0.0117, and data[2] from 223.5 up to but not including 445.5.
    double pred = (data[9] < 10.5F
        ? (data[8] < 3.0F ? 0.0F
            : (data[53] < 0.5F
                ? (data[39] < 13.5F ? 0.0F
                    : (data[73] < 0.5F
                        ? (data[30] < 0.5000000596046448F ? (data[72] < 0.5F ? (data[9] < 9.5F ? 0.0F : 1.0F) : 0.0F) : 0.0F)
                        : 1.0F))
                : 0.0F))
        : (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[34])
            ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                ? (data[27] < 0.01171875186264515F ? (data[2] < 223.5F ? 0.0F : (data[2] < 445.5F ? 0.2F : 0.0F)) : 0.0F)
                : (data[0] < 4305.5F ? 0.0F : (data[37] < 313.5F ? 0.0F : 1.0F)))
            : 1.0F));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, 0, 0, -128 };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 0, 1 };
}
