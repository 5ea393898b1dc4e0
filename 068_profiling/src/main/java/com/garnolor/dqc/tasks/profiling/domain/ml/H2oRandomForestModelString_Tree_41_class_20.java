/*
 * Scores one feature row with a small decision tree whose leaves are 0.0, 1.0 or 0.33333334f; a
 * hit for data[34] in the nine-byte table GRPSPLIT0, read with offset 15, yields 1.0 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_20 {
  static final double score0(double[] data) {
    // The float leaf 0.33333334f widens to the double 0.3333333432674408, which is not exactly one
    // third.
    double pred = (      (!(GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34])) ?      (data[2] < 2972.0 ? 0.0f :       (data[5] < 11.669909477233887 ?      (data[10] < 1.5 ? 0.0f :  0.33333334f) :       0.0f)) :       1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-81, -78, 119, -5, -3, -30, -73, 82, 1};
}
