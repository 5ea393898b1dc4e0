/*
 * Scores a row with one fixed decision tree and returns 0 or 1; the root splits data[26] at about
 * 0.184, and the only category-set test is on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_10 {
  static final double score0(double[] data) {
    // The data[8] thresholds differ by side: 9.0 on the left and 165.0 on the right.
    double pred = (data[26] < 0.1840820610523224 ? (data[8] < 9.0 ? 0.0F : (data[37] < 157.5 ? (data[63] < 0.5 ? (data[29] < 0.0937500074505806 ? (data[1] < 123.0 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F)) : (data[25] < 0.007812500931322575 ? (data[11] < 13.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : 1.0F) : (data[6] < 29.5 ? 0.0F : (data[37] < 313.5 ? (data[8] < 165.0 ? (data[4] < 316.0 ? 1.0F : 0.0F) : 0.0F) : 0.0F))) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};

}
