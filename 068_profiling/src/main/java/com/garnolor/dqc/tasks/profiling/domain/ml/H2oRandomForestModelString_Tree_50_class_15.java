/*
 * Scores d to 0, 0.85714287, 0.045454547 or 1. Membership of d[44] in GRPSPLIT0 returns 1 at once;
 * otherwise d[22] below 0.00173 leads to the deeper subtree, and any other d[22] is decided by
 * d[12] < 3.5 and d[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_15 {
  public static final byte[] GRPSPLIT0 = {96,0,0,0};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  static final double score0(double[] d) {
    // Example: with d[22] low, d[12]=3, d[73]=0, d[28]=0 and d[48] in GRPSPLIT1, the d[12] < 2.5
    // test fails and the result is 0.045454547.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?    1.0f : (d[22] < 0.001730617368593812 ? (d[12] < 1.5 ?    0.0f
 : (d[73] < 0.5 ? (d[28] < 0.0546875074505806 ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48])?             (d[12] < 2.5 ? (d[2] < 2857.5 ? (d[74] < 0.5 ? (d[37] < 500.5 ?    0.0f :    0.85714287f)    :    1.0f)    :    0.0f)    :    0.045454547f)    :    0.0f)    :    0.0f)    :    1.0f))    :             (d[12] < 3.5 ? (d[29] < 0.5000000596046448 ?    0.0f :    1.0f)    :    0.0f)));
    return pred;
  }
}
