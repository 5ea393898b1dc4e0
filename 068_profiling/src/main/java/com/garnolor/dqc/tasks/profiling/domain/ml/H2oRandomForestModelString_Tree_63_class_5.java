/*
 * Walks a fixed decision tree over one feature row and returns the reached leaf; data[47] is the
 * only categorical input, and it is tested against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_5 {
  static final double score0(double[] data) {
    // A row whose data[62] is not below 0.5, NaN included, scores 1.0 without further tests.
    double pred = data[62] < 0.5
        ? data[11] < 13.0 ? 0.0F
        : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
        ? data[8] < 17.5
        ? data[29] < 0.01562500186264515
        ? data[21] < 0.1093750149011612 ? data[28] < 0.5000000596046448 ? 0.71428573F : 0.0F : 0.0F : 0.0F
        : 0.0F : 1.0F : 1.0F;
    return pred;
  }
  static public final byte[] GRPSPLIT0 = {0, 4, 0, 0};
}
