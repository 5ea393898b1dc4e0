/*
 * Decision tree in score0 whose leaves include fractions such as 0.2857143 besides 0 and 1;
 * GRPSPLIT0 backs the d[49] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_10 {
  static final double score0(double[] d) {
    // Example: d[3]=100, d[23]=0.1 and d[8]=30 reach leaf 0.2857143.
    double pred = (d[3] < 86.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? 0.0f :
        (d[26] < 0.2832031548023224f) ? 0.0f : (d[9] < 77.0f) ? (d[90] < 0.5f) ? 0.045454547f :
        0.0f : 0.0f : (d[23] < 0.1552734673023224f) ? (d[8] < 29.5f) ? (d[9] < 33.5f) ? 0.0f :
        (d[6] < 33.5f) ? 0.0f : 1.0f : 0.2857143f : (d[30] < 0.5683594346046448f) ? 0.0f :
        (d[39] < 9.5f) ? (d[4] < 536.0f) ? (d[12] < 4.5f) ? 1.0f : 0.0f : 0.0f : 0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0 };
}
