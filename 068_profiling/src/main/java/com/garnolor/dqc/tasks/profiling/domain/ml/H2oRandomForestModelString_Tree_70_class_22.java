/*
 * Scores one row with a small decision tree. Any row with data[91] ≥ 0.5 (or NaN) returns 1.0. The
 * remaining rows need data[29] below 0.03125 to score anything other than 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_22 {
  static final double score0(double[] data) {
    double pred = (data[91] < 0.5 ?
                  (data[29] < 0.0312500037252903 ?
                  (data[8] < 37.5 ?
                  (data[5] < 43.67963790893555 ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 35, (int) data[47]) ? 0.0F : 1.0F) :
                  1.0F) :
                  (data[26] < 0.5000000596046448 ? 0.0F : 1.0F)) :
                  0.0F) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
