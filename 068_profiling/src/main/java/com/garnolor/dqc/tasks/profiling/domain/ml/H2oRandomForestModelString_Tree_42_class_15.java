/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0, where data[16] not below
 * about 0.00098 gives 0.0. Smaller values split on data[39] < 5.0 into a subtree with bit tables
 * on data[47], data[45] and data[31], and one on data[7], data[27], data[23], data[0] and
 * data[71].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_15 {
  static final double score0(double[] data) {
    // In the data[39] < 5.0 branch, data[9] in [20.5, 22.5), for example 21.0, returns 1.0
    // directly. In the other branch, data[7] = 2.0, data[27] = 0.01, data[23] = 0.3 and data[0] =
    // 500 give 1.0.
    double pred = (      (data[16] < 0.0009765626164153218 ?      (data[39] < 5.0 ?      (data[9] < 22.5 ?      (data[9] < 20.5 ?      (data[2] < 446.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f :      (data[7] < 1.6031043529510498 ? 0.0f :       (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) ?      (!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ? 0.0f : 
      1.0f) :       1.0f))) :       0.0f) :       1.0f) :       0.0f) :       (data[7] < 1.8055799007415771 ? 0.0f :       (data[27] < 0.0390625037252903 ?      (data[23] < 0.5468750596046448 ?      (data[0] < 799.5 ? 1.0f :       (data[7] < 2.160642147064209 ?      (data[71] < 0.5 ? 1.0f :  0.0f) :       1.0f)) :       0.0f) :       0.0f))) :       0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = {0, 32, 0, 0};
  public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
