/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0, branching first on
 * data[16] against about 0.00098.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_11 {
  static final double score0(double[] data) {
    // Small data[16] gives 1.0 only with data[4] not below 3744.5, data[7] < 1.002 and a GRPSPLIT0
    // hit for data[47]. Larger data[16] needs data[9] < 17.5, with data[30], data[28] and data[2]
    // not below 0.996, 0.5 and 558.0.
    double pred = (      (data[16] < 0.0009765626164153218 ?      (data[4] < 3744.5 ? 0.0f :       (data[7] < 1.0019402503967285 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f : 1.0f) :       0.0f)) :       (data[9] < 17.5 ?      (data[30] < 0.9960938692092896 ? 0.0f : (data[28] < 0.5000000596046448 ? 0.0f :       (data[2] < 558.0 ? 0.0f : 1.0f))) :  0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
