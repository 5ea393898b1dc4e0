/*
 * Scores a feature row with a decision tree that gives 0.0 when data[37] is 283.5 or more or
 * data[8] is below 9.0. Other rows split further on data[8] and data[30].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_22_class_10 {
  static final double score0(double[] data) {
    double pred = (data[37] < 283.5f ? (data[8] < 9.0f ? 0.0f : (data[8] < 12.5f ? (data[30] < 0.5898438096046448 ? 0.0f : 0.9411765f) : (data[30]
        < 0.5156250596046448 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0f : (data[7] < 1.5864053964614868 ? 1.0f : 0.0f)))))
        : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
