/*
 * Returns 0 or 1. Every path to 1 needs d[44] in GRPSPLIT0, d[71] < 0.5 and d[9] >= 33.5, after
 * which d[8] < 33.5 picks a subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_50_class_12 {
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  static final double score0(double[] d) {
    // Example: d[9]=40, d[8]=33 and d[6]=40 pass the d[6] and d[8] < 32.5 tests and give 1.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[44])?             (d[71] < 0.5 ? (d[9] < 33.5 ?    0.0f
 : (d[8]  < 33.5 ? (d[6] < 33.5 ?    0.0f : (d[8] < 32.5 ?    0.0f :    1.0f))    :             (d[1] < 443.5 ?    0.0f : (d[11] < 45.5 ? (d[24] < 0.5000000596046448 ?    1.0f
 :    0.0f) :    0.0f))))    :    0.0f)    :    0.0f);
    return pred;
  }
}
