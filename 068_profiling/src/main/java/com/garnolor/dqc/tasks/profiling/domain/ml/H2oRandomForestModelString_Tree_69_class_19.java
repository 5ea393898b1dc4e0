/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_19 {
  static final double score0(double[] data) {
    double pred;
    // Only rows with data[27] below 0.8726 and data[12] below 1.5 reach the data[49] set test,
    // which passes 33 as its second argument; all other rows give 0.
    pred = (double)data[27] < 0.8725587129592896D ? ((double)data[12] < 1.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ? 0.0F : 1.0F) : 0.0F) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
