/*
 * Evaluates a fixed decision tree on the feature array and returns 0, 0.04761905 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_3 {
  static final double score0(double[] data) {
    // Example: data[9] = 37, data[48] outside GRPSPLIT0 and data[21] = 0.1 reach the data[1] test,
    // where a value of 300 gives 0.04761905. With data[9] of 39.5 or more, a nonzero result needs
    // data[22] below 0.00124.
    double pred = (data[9] < 39.5F
        ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (data[21] < 0.1875000149011612F ? (data[9] < 36.5F ? 0.0F : (data[1] < 357.5F ? 0.04761905F : 0.0F))
                : (data[21] < 0.7080079317092896F ? 1.0F : 0.0F))
            : 1.0F)
        : (data[22] < 0.0012361551634967327F
            ? (data[7] < 1.5968422889709473F ? (data[6] < 29.5F ? (data[24] < 0.0703125074505806F ? 0.0F : 1.0F) : 0.0F)
                : (data[7] < 5.314409255981445F ? 1.0F : 0.0F))
            : 0.0F));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 2, 0, 0 };
}
