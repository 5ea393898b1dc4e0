/*
 * Evaluates a small fixed decision tree on the feature array, reading entries up to data[55], and
 * returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_71_class_16 {
  static final double score0(double[] data) {
    // Example: data[9] = 5, data[55] = 0 and data[42] = 90 pass the first tests, and 5 is not
    // below 4.5, so the result is 0.
    double pred = (data[9] < 5.5F
        ? (data[55] < 0.5F ? (data[42] < 89.73410034179688F ? 0.0F : (data[9] < 4.5F ? 1.0F : 0.0F)) : 1.0F)
        : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F
            : (data[6] < 9.5F ? (data[28] < 0.6796875596046448F ? 0.0F : 1.0F) : 0.0F)));

    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
