/*
 * Decision tree scoring one row in which every row with data[39] >= 1.5 scores 0.0; rows whose
 * data[25] is at least about 0.939 are decided by a set test on the integer part of data[47]
 * rather than by a threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_13 {
  /**
   * Membership bits for the data[47] test, read with offset 0.
   */
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] data) {
    double pred =      (data[39] <  1.5F ?
                (data[25] < 0.9394532442092896 ?
                  (data[8] < 13.5F ? 0.0F :
                    (data[5] < 22.339818954467773 ?
                      (data[26] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0F : 1.0F)) : 0.0F);
    return pred;
  }
}
