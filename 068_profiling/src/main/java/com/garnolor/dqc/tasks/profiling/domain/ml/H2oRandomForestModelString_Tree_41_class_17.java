/*
 * Scores one feature row by walking a fixed decision tree over data and returning 0.0 or 1.0. The
 * first split, on whether data[6] equals 16.0, chooses between a deep subtree and a shallow one
 * that looks only at data[77] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_17 {
  static final double score0(double[] data) {
    // When data[6] is 16.0 and data[77] is below 0.5, data[8] = 13.0 gives 0.0 and 14.0 gives 1.0;
    // GRPSPLIT0 and GRPSPLIT1 both test the truncated code in data[47].
    double pred = (      (data[6] != 16.0 ?      (data[2] < 976.5 ?      (data[2] < 99.5 ? 0.0f :       (data[42] < 99.90406799316406 ?      (data[37] < 157.5 ?      (data[10] != 1.0 ? 0.0f : 
      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 0.0f :       (data[7] < 1.06873619556427 ?      (data[50] < 0.5 ?      (data[30] < 0.3500000238418579 ? 1.0f : 0.0f) :       0.0f) :       0.0f))) :       (data[23] < 0.0312500037252903 ?      (data[7] < 1.06873619556427 ?      (data[78] < 0.5 ? 0.0f : 1.0f) :       0.0f) :       0.0f)) :      (data[55] < 0.5 ?      (data[3] < 26.0 ? 1.0f : 0.0f) :       0.0f))) :       (data[8] < 9.5 ? 0.0f :       (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 1.0f))) :       (data[77] < 0.5 ? (data[8] < 13.5 ? 0.0f : 1.0f) :       1.0f)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = {0, 64, 6, 0};
}
