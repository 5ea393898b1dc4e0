/*
 * Scores one feature row with a fixed decision tree whose leaves are 0.0, 0.25 or 1.0. If data[95]
 * is not below 0.5, or data[49] hits GRPSPLIT0, the row returns 1.0 before any numeric split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_41_class_3 {
  static final double score0(double[] data) {
    // Only the data[25] < 0.49 branch can yield 0.25; for example, data[5] = 20, data[10] = 1,
    // data[37] = 500 and data[29] = 0.7 give 0.25.
    double pred = (      (data[95] < 0.5 ?      (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?      (data[5] < 18.78318214416504 ? 0.0f :       (data[10] < 0.5 ? (data[30] < 0.4921875596046448 ? 1.0f : 0.0f) :       (data[25] < 0.4921875596046448 ?      (data[37] < 572.5 ?      (data[29] < 0.5000000596046448 ?      (data[12] < 2.5 ? 0.0f : (data[24] < 0.2500000298023224 ? 0.25f : 0.0f)) :        0.25f) :       0.0f) :       (data[9] < 108.5 ?      (data[37] < 366.5 ? 0.0f : 1.0f) :       0.0f)))) :       1.0f) :       1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 0, 16};
}
