/*
 * Scores one feature row with a fixed decision tree returning 0.0, 0.2 or 1.0. Data[16] not below
 * about 0.00098 gives 0.0; smaller values split on data[41] into a subtree on data[9], data[71]
 * and data[73], and one on data[7] with repeated cuts of data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_14 {
  static final double score0(double[] data) {
    // The 0.2 leaf is reached only for data[41] < 25.0 and data[9] exactly 9.0. In the other
    // subtree, data[5] = 5.0 lands between 4.47 and 5.88 and returns 1.0 when data[7] < 1.002.
    double pred = (      (data[16] < 0.0009765626164153218 ?      (data[41] < 25.0 ?      (data[9] < 22.5 ?      (data[9] != 9.0 ?      (data[71] < 0.5 ? 0.0f :       (data[73] < 0.5 ?      (data[11] < 4.5 ? 1.0f :       (data[22] < 0.0011337869800627232 ? 1.0f : 0.0f)) :       0.0f)) :       0.2f) :       0.0f) :       (data[7] < 1.0019402503967285 ?  (data[5] < 11.66990852355957 ?      (data[5] < 5.881826400756836 ? (data[5] < 4.470981597900391 ? 0.0f :       1.0f) : (data[5] < 6.1331868171691895 ?      (data[1] < 1418.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? 0.0f : 
      1.0f) :       1.0f) :       1.0f)) :       0.0f) :       0.0f)) :       0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
}
