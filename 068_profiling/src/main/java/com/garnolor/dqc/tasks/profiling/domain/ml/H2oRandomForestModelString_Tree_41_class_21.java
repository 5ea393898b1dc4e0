/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0. When data[41] is below
 * 34.5, the row is split on data[27], data[2], data[28] and a bit table on data[35]; otherwise it
 * enters a chain gated by GRPSPLIT1 on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_21 {
  static final double score0(double[] data) {
    // Each comparison uses <, so a NaN feature fails it and follows the second branch; data[41] =
    // NaN therefore enters the GRPSPLIT1 subtree.
    double pred = (      (data[41] < 34.5 ?      (data[27] < 0.0019531252328306437 ?      (data[2] < 57.5 ? 0.0f :       (data[28] < 0.007812500931322575 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35])) ?      (data[73] < 0.5 ? 0.0f : 
      (data[39] < 49.5 ?      (data[41] < 1.5 ? 0.0f : 1.0f) :       1.0f)) :       1.0f) :       0.0f)) :       0.0f) :      (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f :       (data[9] < 25.5 ?      (data[37] < 1054.5 ?      (data[76] < 0.5 ?      (data[71] < 0.5 ?      (data[2] < 43.5 ?      (data[40] < 1.5 ? 0.0f :       1.0f) :      0.0f) :       1.0f) :       0.0f) :       0.0f) :       0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 1};
}
