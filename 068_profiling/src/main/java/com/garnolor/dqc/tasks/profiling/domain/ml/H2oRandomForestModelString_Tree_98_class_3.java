/*
 * Evaluates one decision tree returning 0 or 1. A data[49] level in GRPSPLIT0 returns 1. Otherwise
 * data[21] picks either a chain of tests that must all pass or a short data[20] subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_3 {
  static final double score0(double[] data) {
    double pred;
    // The left chain gives 1 only when data[25] is at least 0.0078, data[5] at least 22.34,
    // data[27] at least 0.961, data[26] below 0.5, data[18] below 0.28 and data[9] below 70.5.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[21] < 0.1035156399011612 ? (data[25] < 0.007812500931322575 ? 0.0F :
        (data[5] < 22.339818954467773 ? 0.0F : (data[27] < 0.9609376192092896 ? 0.0F : (data[26] < 0.5000000596046448 ? (data[18] < 0.28025001287460327 ? (data[9] < 70.5 ? 1.0F :
        0.0F) : 0.0F) : 0.0F)))) : (data[20] < 0.0644531324505806 ? (data[27] < 0.7070313692092896 ? 0.0F : (data[12] < 1.5 ? 0.0F :
        1.0F)) : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,1,0,80};
}
