/*
 * Scores one feature row with a fixed decision tree returning 0.0 or 1.0. When data[16] is below
 * about 0.078, it opens a deep subtree on data[25], data[7], data[27], data[37] and bit tables on
 * data[48] and data[47]; otherwise only data[9] and data[5] are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_0 {
  static final double score0(double[] data) {
    // For data[16] not below 0.078, data[9] = 20 with data[5] = 10 gives 1.0, while data[9] below
    // 16 gives 0.0.
    double pred = (      (data[16] < 0.0781250074505806 ?      (data[25] < 0.4042969346046448 ?      (data[7] < 5.322807788848877 ?      (data[27] < 0.4062500596046448 ? 0.0f :       (data[37] < 2966.0 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? 0.0f : 1.0f) :       (!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 
      1.0f))) :       1.0f) :       (data[22] < 0.005006428342312574 ? (data[9] < 28.0 ? 0.0f : (data[29] < 0.2421875298023224 ? 0.0f :      1.0f)) :        1.0f)) :       (data[9] < 16.0 ? 0.0f :       (data[5] < 24.11813735961914 ? 1.0f : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-128, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = {0, 1, 0, 0};
}
