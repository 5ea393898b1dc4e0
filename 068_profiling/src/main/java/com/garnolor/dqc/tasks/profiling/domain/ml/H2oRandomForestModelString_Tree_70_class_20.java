/*
 * Scores one row with a short decision tree. Rows whose data[31] level is in GRPSPLIT0, counted
 * from base 16, return 1.0. Other rows need data[22] ≥ 0.0012, data[39] < 5.5 and data[9] < 71.5
 * to score 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31]) ?
                  (data[22] < 0.001205251319333911 ?
                  0.0F :
                  (data[39] < 5.5 ?
                  (data[9] < 71.5 ? 1.0F : 0.0F) :
                  0.0F)) :
                  1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{79,-95,-3,101,-15,-65,123,16,2};
}
