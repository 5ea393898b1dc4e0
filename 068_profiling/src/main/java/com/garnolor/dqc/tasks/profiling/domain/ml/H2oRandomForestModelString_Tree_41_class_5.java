/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0, branching first on
 * whether data[6] equals 16.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_5 {
  static final double score0(double[] data) {
    // For data[6] other than 16.0, data[61] not below 0.5 gives 1.0 at once. At 16.0, a 1.0 needs
    // data[77] < 0.5, a GRPSPLIT0 hit for data[47], and data[5] and data[27] not below 16.0034 and
    // 0.539.
    double pred = (      (data[6] != 16.0 ?      (data[61] < 0.5 ?      (data[10] < 0.5 ?      (data[25] < 0.01171875186264515 ?      (data[7] < 0.12524253129959106 ? 0.0f : 1.0f) :       0.0f) :       0.0f) :  1.0f) :       (data[77] < 0.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f :       (data[5] < 16.00335693359375 ? 0.0f : 
      (data[27] < 0.5390625596046448 ? 0.0f : 1.0f))) :       0.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
