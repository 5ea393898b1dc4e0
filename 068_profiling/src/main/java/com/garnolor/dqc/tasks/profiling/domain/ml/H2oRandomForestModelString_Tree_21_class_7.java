/*
 * Scores a feature row with a decision tree. data[67] at 0.5 or more returns the leaf 0.95454544
 * at once, and a hit in the category set on data[49] returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_7 {
  static final double score0(double[] data) {
    double pred = (data[67] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[68] < 0.5f ? (data[2] < 669.5f ?
        0.0f : (data[30] < 0.2890625298023224 ? (data[66] < 0.5f ? (data[9] < 105.5f ? (data[12] < 3.5f ? (data[23] < 0.5000000596046448 ? 0.0f : (data[21]
        < 0.5000000596046448 ? 1.0f : 0.0f)) : 0.0f) : 0.0f) : 0.0f) : 0.0f)) : 1.0f) : 1.0f) : 0.95454544f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
}
