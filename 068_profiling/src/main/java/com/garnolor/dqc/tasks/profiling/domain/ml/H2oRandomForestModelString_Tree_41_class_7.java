/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0. When data[6] equals
 * 15.0, two thresholds on data[26] and data[23] decide; other values go to a subtree on data[68],
 * data[9], data[12] and two bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_7 {
  static final double score0(double[] data) {
    // The GRPSPLIT1 test is reached only with data[12] in [2.0, 3.5), such as 2.0 or 3.0, after
    // data[9] not below 28.5 and no GRPSPLIT0 hit.
    double pred = (      (data[6] != 15.0 ?      (data[68] < 0.5 ?      (data[9] < 28.5 ? 0.0f :       (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?      (data[12] < 2.0 ? 0.0f :       (data[12] < 3.5 ?      (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 
      1.0f) :        0.0f)) :       1.0f)) :       1.0f) :       (data[26] < 0.1972656548023224 ?      (data[23] < 0.5976563096046448 ? 0.0f :       1.0f) :       0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 32, 0};
  public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
